/*
 * Base for selection actions whose enablement depends on the include state of the files selected
 * in a repository navigator. It only works when built for a `RepositoryNavigator` part. For any
 * other part it stays disabled.
 */
package de.lanritro.x4frontend.action.repositorynavigator;

import de.lanritro.x4frontend.util.RepositoryIncudes;
import de.lanritro.x4frontend.view.repositorynavigator.RepositoryNavigator;

import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.ui.IWorkbenchPart;

public abstract class IncludedRepositoryFileSelectAction extends SelectionAction {
	/**
	 * Null when the part given to the constructor is not a `RepositoryNavigator`.
	 */
	private RepositoryNavigator repositoryNavigator;

	public IncludedRepositoryFileSelectAction(IWorkbenchPart part) {
		super(part);

		if (part instanceof RepositoryNavigator)
			repositoryNavigator = (RepositoryNavigator) part;
	}

	public IncludedRepositoryFileSelectAction(IWorkbenchPart part, int style) {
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
