/*
 * Marks the repository files selected in the navigator as included, one at a time through the
 * project repository service. The action is enabled only when every selected file is not yet
 * included and the project validator allows including it. A failure on one file is reported and
 * the loop moves on to the next.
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
import de.lanritro.x4frontend.view.repositorynavigator.RepositoryNavigator;

import org.eclipse.gef.ui.actions.SelectionAction;

public class IncludeX4FileAction extends SelectionAction {
	public static final String ID = "de.lanritro.x4frontend.includeX4FileAction"; //$NON-NLS-1$
	
	private final ProjectValidator projectValidator = new ProjectValidatorImpl();
	
	private RepositoryNavigator repositoryNavigator;
	
	public IncludeX4FileAction(RepositoryNavigator repositoryNavigator) {
		super(repositoryNavigator);
		this.repositoryNavigator = repositoryNavigator;
	}

	/**
	 * The GEF action constructor calls this during `super(...)`, before `repositoryNavigator` is
	 * assigned, so only settings that need no fields belong here.
	 */
	@Override
	protected void init() {
		setId(ID);
		setText(Messages.IncludeFile);
		setImageDescriptor(Icons.INCLUDE_FILE.getImageDescriptor());
	}

	@Override
	protected boolean calculateEnabled() {
		// Uses `allMatch`, which is true for an empty selection, so the action is enabled when
		// nothing is selected.
		return repositoryNavigator.getSelectedFiles().stream().allMatch(rf->!rf.isIncluded()&&checkMayInclude(rf));
	}

	@Override
	public void run() {
		for (RepositoryFile file : repositoryNavigator.getSelectedFiles()) {
			try {
				ProjectRepository.INSTANCE.includeFile(file.getPath());
			} catch (ServiceException e) {
				DialogFactory.openError(repositoryNavigator.getSite().getShell(), Messages.ERROR, e.getMessage());
				FrontEnd.getDefault().logException(e);
			}
		}
	}
	
	/**
	 * Turns the validator's exception into a boolean; the reason for a refusal is dropped.
	 */
	private boolean checkMayInclude(RepositoryFile file) {
		try {
			projectValidator.mayInclude(file.getProject(), file.getPath());
			return true;
		} catch (ProjectValidationException e) {
			return false;
		}
	}
	
}
