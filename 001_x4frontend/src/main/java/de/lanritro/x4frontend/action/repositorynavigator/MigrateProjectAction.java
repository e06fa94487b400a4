/*
 * Migrates the projects of the files selected in the repository navigator through the project
 * repository service. It is enabled only when every selected file lies within an outdated project.
 * Each failure shows a fixed error message, is logged, and does not stop the remaining migrations.
 */
package de.lanritro.x4frontend.action.repositorynavigator;

import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.server.exception.ServiceException;
import de.lanritro.x4frontend.server.fs.RepositoryFile;
import de.lanritro.x4frontend.server.service.project.ProjectRepository;
import de.lanritro.x4frontend.ui.DialogFactory;
import de.lanritro.x4frontend.ui.Icons;
import de.lanritro.x4frontend.view.repositorynavigator.RepositoryNavigator;

import org.eclipse.gef.ui.actions.WorkbenchPartAction;

public class MigrateProjectAction extends WorkbenchPartAction {

	public static final String		NAME = Messages.MigrateProject;
	public static final String		ID = "de.lanritro.x4frontend.action.migrateProject";
	private final RepositoryNavigator repositoryNavigator;

	public MigrateProjectAction(RepositoryNavigator repositoryNavigator) {
		super(repositoryNavigator);
		this.repositoryNavigator = repositoryNavigator;
		setId(ID);
		setText(NAME);
		setToolTipText(NAME);
		setImageDescriptor(Icons.MIGRATE_PROJECT.getImageDescriptor());
	}

	@Override
	protected boolean calculateEnabled() {
		// `allMatch` is true for an empty stream, so the action is also enabled when nothing is
		// selected.
		return repositoryNavigator.getSelectedFiles().stream().allMatch(RepositoryFile::isWithinOutdatedProject);
	}

	@Override
	public void run() {
		// `migrateProject` is called once per selected file, so two selected files of the same
		// project lead to two calls for that project.
		for (RepositoryFile repositoryFile : repositoryNavigator.getSelectedFiles()) {
			try {
				ProjectRepository.INSTANCE.migrateProject(repositoryFile.getProject());
			} catch (ServiceException e) {
				// The dialog shows fixed message texts rather than the exception message; the
				// details go only to the log.
				DialogFactory.openError(FrontEnd.getDefault().getActiveWorkbenchShell(), Messages.Error_MigrateProject_Title, Messages.Error_MigrateProject_Message);
				FrontEnd.getDefault().logException(e);
			}
		}
	}
}
