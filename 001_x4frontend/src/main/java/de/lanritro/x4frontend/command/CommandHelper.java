/*
 * Static helper with no instances, for triggering commands from code.
 */
package de.lanritro.x4frontend.command;

import de.lanritro.x4frontend.FrontEnd;

import org.eclipse.core.commands.common.CommandException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.IHandlerService;

/**
 * Runs workbench commands by id, as if the user had chosen them.
 */
public class CommandHelper {

	private CommandHelper() {
	}

	/**
	 * Executes the command with the given id through the workbench handler service. A command
	 * that is undefined, disabled or unhandled is logged.
	 */
	public static void executeCommand(String commandId) {
		// Needs a running workbench; PlatformUI throws IllegalStateException otherwise.
		IHandlerService handlerService = PlatformUI.getWorkbench().getService(IHandlerService.class);
		try {
			// No trigger event is passed, so handlers that read the event get null.
			handlerService.executeCommand(commandId, null);
		} catch (CommandException e) {
			FrontEnd.getDefault().logException(e);
		}
	}
}
