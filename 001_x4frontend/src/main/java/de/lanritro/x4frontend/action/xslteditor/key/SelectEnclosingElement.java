/*
 * Editor action delegate reusing the core selection SelectEnclosingElement action; the empty
 * setActiveEditor ignores the target editor passed in.
 */
package de.lanritro.x4frontend.action.xslteditor.key;

import org.eclipse.jface.action.IAction;
import org.eclipse.ui.IEditorActionDelegate;
import org.eclipse.ui.IEditorPart;

public class SelectEnclosingElement
		extends de.lanritro.xslteditor.core.actions.keyactions.selection.SelectEnclosingElement
		implements IEditorActionDelegate {

	@Override
	public void setActiveEditor(IAction action, IEditorPart targetEditor) {

	}

}
