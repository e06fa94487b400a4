/*
 * Excludes the selected repository files from their projects and closes their editors. The action
 * is enabled only when RepositoryIncudes.allFilesProvideEnabledState accepts the selection and
 * every file passes checkMayDelete, meaning it is not in a library project and the validator's
 * deletion check accepts it. run() handles each file on its own, so an error on one file shows a
 * dialog and continues with the next.
 */
package de.lanritro.x4frontend.action.repositorynavigator;

import de.lanritro.x4.server.shared.exception.project.validation.ProjectValidationException;
import de.lanritro.x4.server.shared.project.validation.ProjectValidator;
import de.lanritro.x4.server.shared.project.validation.ProjectValidatorImpl;
import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.server.exception.ServiceException;
import de.lanritro.x4frontend.server.fs.RepositoryFile;
import de.lanritro.x4frontend.server.service.project.ProjectRepository;
import de.lanritro.x4frontend.ui.DialogFactory;
import de.lanritro.x4frontend.ui.Icons;
import de.lanritro.x4frontend.util.Editors;
import de.lanritro.x4frontend.util.RepositoryIncudes;
import de.lanritro.x4frontend.view.repositorynavigator.RepositoryNavigator;

import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.gef.ui.actions.SelectionAction;

public class ExcludeX4FileAction extends SelectionAction {

	public static final String ID = "de.lanritro.x4frontend.excludeX4FileAction";

	private final ProjectValidator projectValidator = new ProjectValidatorImpl();

	private RepositoryNavigator repositoryNavigator;

	public ExcludeX4FileAction(final RepositoryNavigator repositoryNavigator) {
		super(repositoryNavigator);
		this.repositoryNavigator = repositoryNavigator;
	}

	@Override
	protected void init() {
		setId(ID);
		setText(Messages.ExcludeFile);
		setImageDescriptor(Icons.EXCLUDE_FILE.getImageDescriptor());
	}

	@Override
	protected boolean calculateEnabled() {
		// allMatch on an empty list is true, so for an empty selection enablement depends on the
		// RepositoryIncudes check alone.
		List<RepositoryFile> selectedFiles = repositoryNavigator.getSelectedFiles();
		return new RepositoryIncudes().allFilesProvideEnabledState(selectedFiles) && selectedFiles.stream().allMatch(this::checkMayDelete);
	}

	@Override
	public void run() {
		for (RepositoryFile file : repositoryNavigator.getSelectedFiles()) {
			try {
				// Exclusion comes before closing editors, so if excludeFile fails, that file's
				// editors stay open.
				ProjectRepository.INSTANCE.excludeFile(file.getPath());
				new Editors().closeEditors(file);
			} catch (ServiceException | CoreException e) {
				DialogFactory.openError(repositoryNavigator.getSite().getShell(), Messages.ERROR, e.getMessage());
				FrontEnd.getDefault().logException(e);
			}
		}
	}

	/**
	 * Exclusion reuses the deletion rule: files in library projects are refused outright, and
	 * other files are refused only if mayDelete throws.
	 */
	private boolean checkMayDelete(RepositoryFile file) {
		try {
			if (file.getProject().isLibrary()) {
				return false;
			}
			projectValidator.mayDelete(file.getProject(), file.getPath());
			return true;
		} catch (ProjectValidationException e) {
			return false;
		}
	}

}
