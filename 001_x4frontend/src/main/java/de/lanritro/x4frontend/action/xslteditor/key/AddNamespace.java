/*
 * Editor action delegate reusing the core popup-menu AddNamespace action; the empty
 * setActiveEditor ignores the target editor.
 */
package de.lanritro.x4frontend.action.xslteditor.key;

import org.eclipse.jface.action.IAction;
import org.eclipse.ui.IEditorActionDelegate;
import org.eclipse.ui.IEditorPart;

public class AddNamespace extends de.lanritro.xslteditor.core.actions.keyactions.popupmenu.AddNamespace
		implements IEditorActionDelegate {

	@Override
	public void setActiveEditor(IAction action, IEditorPart targetEditor) {

	}

}
