/*
 * Editor action delegate reusing the core popup-menu EditAD action; the empty setActiveEditor
 * ignores the target editor.
 */
package de.lanritro.x4frontend.action.xslteditor.key;

import org.eclipse.jface.action.IAction;
import org.eclipse.ui.IEditorActionDelegate;
import org.eclipse.ui.IEditorPart;

public class EditAD extends de.lanritro.xslteditor.core.actions.keyactions.popupmenu.EditAD
		implements IEditorActionDelegate {

	@Override
	public void setActiveEditor(IAction action, IEditorPart targetEditor) {

	}

}
