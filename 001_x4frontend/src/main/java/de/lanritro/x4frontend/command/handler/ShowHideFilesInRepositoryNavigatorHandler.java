/*
 * Flips the toggle state of this command and then reloads the project repository singleton. A
 * ServiceException from the reload is shown in an error dialog with the exception's message.
 */
package de.lanritro.x4frontend.command.handler;

import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.server.exception.ServiceException;
import de.lanritro.x4frontend.server.service.project.ProjectRepository;
import de.lanritro.x4frontend.ui.DialogFactory;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * Handler for filtering for files in repository navigator
 */
public class ShowHideFilesInRepositoryNavigatorHandler extends AbstractHandler {

	/** ID of this command */
	public static final String COMMAND_ID = "de.lanritro.x4frontend.command.ShowHideFilesInRepositoryNavigator";

	@Override
	public Object execute(final ExecutionEvent event) throws ExecutionException {
		// The toggle is flipped before the reload, so it stays flipped even if the reload fails.
		HandlerUtil.toggleCommandState(event.getCommand());
		try {
			// Repository errors are reported only through the dialog below; the handler still
			// returns null.
			ProjectRepository.INSTANCE.reload();
		} catch (ServiceException e) {
			DialogFactory.openError(FrontEnd.getDefault().getActiveWorkbenchShell(), Messages.ERROR_CONNECTING_TO_X4_REP, e.getMessage());
		}
		return null;
	}
}
