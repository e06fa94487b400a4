/*
 * Reloads every project from the X4 server through ProjectRepository. run does nothing while
 * ServerConnection reports no connection. A ServiceException is shown as a connection error and
 * logged. An IllegalStateException is treated as a name conflict: the client disconnects first,
 * then shows a dedicated error and logs it.
 */
package de.lanritro.x4frontend.action.repositorynavigator;

import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.command.handler.connect.DisconnectHandler;
import de.lanritro.x4frontend.server.ServerConnection;
import de.lanritro.x4frontend.server.exception.ServiceException;
import de.lanritro.x4frontend.server.service.project.ProjectRepository;
import de.lanritro.x4frontend.ui.DialogFactory;
import de.lanritro.x4frontend.ui.Icons;

import org.eclipse.gef.ui.actions.WorkbenchPartAction;

/**
 * This Action reloads all projects from the server.
 *
 */
public class RefreshX4FileSystemAction extends WorkbenchPartAction {

    public static final String ID = "de.lanritro.x4frontend.action.refreshx4file";

    public RefreshX4FileSystemAction() {
        // Passing null attaches the action to no workbench part, so enablement cannot depend on
        // one.
        super(null);
        setId(ID);
        setActionDefinitionId("org.eclipse.ui.file.refresh");
        setText(Messages.RefreshRepository);
        setToolTipText(Messages.RefreshRepository);
        setImageDescriptor(Icons.REPOSITORY_REFRESH.getImageDescriptor());
    }

    @Override
    protected boolean calculateEnabled() {
        // Always enabled, which leaves the connection check to run.
        return true;
    }

    @Override
    public void run() {
        if (ServerConnection.isConnected()) {
            try {
                ProjectRepository.INSTANCE.reloadProjectsOnServer();
            } catch (ServiceException ce) {
                DialogFactory.openError(FrontEnd.getDefault().getActiveWorkbenchShell(), Messages.ERROR_CONNECTING_TO_X4_REP, ce.getMessage());
                FrontEnd.getDefault().logException(ce);
            } catch (IllegalStateException e) {
                // Disconnecting before the dialog opens means the client is already offline while
                // the name-conflict message is shown.
                DisconnectHandler.disconnect();
                DialogFactory.openError(FrontEnd.getDefault().getActiveWorkbenchShell(), Messages.ERROR_CONNECTING_TO_X4_NAME_CONFLICT,
                        Messages.ERROR_CONNECTING_TO_X4_NAME_CONFLICT_MESSAGE);
                FrontEnd.getDefault().logException(e);
            }
        }
    }

}
