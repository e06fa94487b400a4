/*
 * Editor action delegate reusing the core selection GoToParent action; the empty setActiveEditor
 * ignores the target editor.
 */
package de.lanritro.x4frontend.action.xslteditor.key;

import org.eclipse.jface.action.IAction;
import org.eclipse.ui.IEditorActionDelegate;
import org.eclipse.ui.IEditorPart;

public class GoToParent extends de.lanritro.xslteditor.core.actions.keyactions.selection.GoToParent
		implements IEditorActionDelegate {

	@Override
	public void setActiveEditor(IAction action, IEditorPart targetEditor) {

	}

}
