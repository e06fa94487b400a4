// Stand-in for the mapping editor library's model listener (de.lanritro.xslteditor).
package de.lanritro.xslteditor.core.model;

/** Told after a mapping document, a schema tree or the stylesheet changed. */
public interface ModelChangeListener {
	void modelChanged(Object source);
}
