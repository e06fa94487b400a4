/*
 * Base for workbench-part actions whose label, whenever set through setText, is passed through
 * TripleDotAction.refineText, which appends three dots unless the text is null or already ends
 * with them.
 */
package de.lanritro.x4frontend.action;

import de.lanritro.x4frontend.action.repositorynavigator.IncludedRepositoryFileWorkbenchPartAction;

import org.eclipse.ui.IWorkbenchPart;

public abstract class TripleDotWorkbenchPartAction extends IncludedRepositoryFileWorkbenchPartAction{

	public TripleDotWorkbenchPartAction(IWorkbenchPart part) {
		super(part);
	}

	public TripleDotWorkbenchPartAction(IWorkbenchPart part, int style) {
		super(part, style);
	}

	@Override
	public void setText(String text) {
		super.setText(TripleDotAction.refineText(text));
	}
}
