package de.lanritro.x4frontend.editor;

import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;

/**
 * x4frontend specific editor interface
 *
 */
public interface FEEditor extends IEditorPart 
{
	/**
	 * closes the editor but does not save any modifications if <code>save</code> is <code>false</code>
	 * @param save if <code>true</code> the modifications are saved
	 */
	void close( boolean save );
	
	/**
	 * especially when an editor is creating from a selection in eclipse the editor is not
	 * bounded to a currently connected server. This methods returns true, if the editor can
	 * be accessed (does not need a server connection to do so)
	 * @param editorInput input of the editor
	 * @return <code>true</code> if editor can be accessed
	 */
	boolean isAccessible(IEditorInput editorInput);
}
