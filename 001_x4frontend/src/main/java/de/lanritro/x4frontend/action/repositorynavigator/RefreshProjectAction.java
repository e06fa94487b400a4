/*
 * Reloads the single project given at construction through ProjectRepository. A ServiceException
 * is shown in an error dialog on the active workbench shell and logged, so a failed reload never
 * propagates out of run.
 */
package de.lanritro.x4frontend.action.repositorynavigator;

import de.lanritro.x4.server.shared.project.beans.Project;
import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.server.exception.ServiceException;
import de.lanritro.x4frontend.server.service.project.ProjectRepository;
import de.lanritro.x4frontend.ui.DialogFactory;
import de.lanritro.x4frontend.ui.Icons;

import org.eclipse.jface.action.Action;

/**
 * This Action reloads the given project.
 *
 */
public class RefreshProjectAction extends Action {

    public static final String NAME = Messages.REFRESH;
    public static final String ID = "de.lanritro.x4frontend.action.refreshproject";
    /**
     * Fixed for the action's lifetime, so a new instance is needed to refresh a different project.
     */
    private final Project project;

    public RefreshProjectAction(Project project) {
        this.project = project;
        setId(ID);
        setText(NAME);
        setToolTipText(NAME);
        setImageDescriptor(Icons.REPOSITORY_REFRESH.getImageDescriptor());
    }

    @Override
    public void run() {
        try {
            // Only ServiceException is caught here; any other runtime exception from the reload
            // passes on to the caller.
            ProjectRepository.INSTANCE.reload(project);
        } catch (ServiceException e) {
            DialogFactory.openError(FrontEnd.getDefault().getActiveWorkbenchShell(), Messages.ERROR_CONNECTING_TO_X4_REP, e.getMessage());
            FrontEnd.getDefault().logException(e);
        }
    }

}
