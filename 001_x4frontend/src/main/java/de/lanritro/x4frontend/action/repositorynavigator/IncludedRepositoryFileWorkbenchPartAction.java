/*
 * Base for workbench part actions enabled according to the include state of the files selected in
 * a repository navigator. It is enabled only when constructed for a `RepositoryNavigator`, because
 * any other part leaves the navigator field null.
 */
package de.lanritro.x4frontend.action.repositorynavigator;

import de.lanritro.x4frontend.util.RepositoryIncudes;
import de.lanritro.x4frontend.view.repositorynavigator.RepositoryNavigator;

import org.eclipse.gef.ui.actions.WorkbenchPartAction;
import org.eclipse.ui.IWorkbenchPart;

public abstract class IncludedRepositoryFileWorkbenchPartAction extends WorkbenchPartAction {

	/**
	 * Stays null for parts other than `RepositoryNavigator`, and then `calculateEnabled` returns
	 * false.
	 */
	private RepositoryNavigator repositoryNavigator;

	public IncludedRepositoryFileWorkbenchPartAction(IWorkbenchPart part) {
		super(part);

		if (part instanceof RepositoryNavigator)
			repositoryNavigator = (RepositoryNavigator) part;
	}

	public IncludedRepositoryFileWorkbenchPartAction(IWorkbenchPart part, int style) {
		super(part, style);

		if (part instanceof RepositoryNavigator)
			repositoryNavigator = (RepositoryNavigator) part;
	}

	@Override
	protected boolean calculateEnabled() {
		if (repositoryNavigator != null)
			return new RepositoryIncudes().allFilesProvideEnabledState(repositoryNavigator.getSelectedFiles());

		return false;
	}

}
