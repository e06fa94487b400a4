package de.lanritro.x4frontend.part.editpolicy;

import de.lanritro.x4frontend.command.ConnectionDeleteCommand;
import de.lanritro.x4frontend.part.connection.ConnectionEditPart;

import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.ConnectionEditPolicy;
import org.eclipse.gef.requests.GroupRequest;

/**
 * This class represents an edit policy for connections.
 * 
 */
public class ConnectionConnectionEditPolicy extends ConnectionEditPolicy {

	/**
	 * Returns the delete command, or null if the source or target is deleted as well.
	 * 
	 * @see org.eclipse.gef.editpolicies.ConnectionEditPolicy#getDeleteCommand(org.eclipse.gef.requests.GroupRequest)
	 */
	@Override
	protected Command getDeleteCommand(GroupRequest request) {
		
		List<?> selectedParts = request.getEditParts();

		ConnectionEditPart connection = (ConnectionEditPart) getHost();
		EditPart source = connection.getSource();
		EditPart target = connection.getTarget();

		// When the source or target is in the same delete request, no command is returned and this
		// connection is left out of the delete.
		if (selectedParts.contains(source) || selectedParts.contains(target)) {
			return null;
		} else {
			return new ConnectionDeleteCommand(((ConnectionEditPart) getHost()).getCastedModel());
		}
	}
}
