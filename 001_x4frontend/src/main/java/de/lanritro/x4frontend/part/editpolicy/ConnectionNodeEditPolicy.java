package de.lanritro.x4frontend.part.editpolicy;

import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.AbstractEditPolicy;

/**
 * Edit policy for connection nodes.
 * 
 */
public class ConnectionNodeEditPolicy extends AbstractEditPolicy {

	/**
	 * Returns no command for any request.
	 */
	@Override
	public Command getCommand(Request request) {
		// Both "open" and every other request return null, so this policy never contributes a
		// command.
		if (request.getType().equals("open")) {
			return null;
		}

		return null;
	}
}
