/*
 * Editor action delegate reusing the core selection CopySelectionAbove action; the empty
 * setActiveEditor ignores the target editor passed in.
 */
package de.lanritro.x4frontend.action.xslteditor.key;

import org.eclipse.jface.action.IAction;
import org.eclipse.ui.IEditorActionDelegate;
import org.eclipse.ui.IEditorPart;

public class CopySelectionAbove extends de.lanritro.xslteditor.core.actions.keyactions.selection.CopySelectionAbove
		implements IEditorActionDelegate {

	@Override
	public void setActiveEditor(IAction action, IEditorPart targetEditor) {

	}

}
