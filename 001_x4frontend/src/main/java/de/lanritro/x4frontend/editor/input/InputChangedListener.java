/*
 * Callback run by BeanEditorInput after setBeanAsString replaces its bean.
 */
package de.lanritro.x4frontend.editor.input;

@FunctionalInterface
public interface InputChangedListener {

	void inputChanged();

}
