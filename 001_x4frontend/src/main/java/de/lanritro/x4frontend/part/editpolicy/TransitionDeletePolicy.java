package de.lanritro.x4frontend.part.editpolicy;

import de.lanritro.x4frontend.command.TransitionDeleteCommand;
import de.lanritro.x4frontend.part.connection.TransitionEditPart;

import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.ConnectionEditPolicy;
import org.eclipse.gef.requests.GroupRequest;

/**
 * verhindert einen ungewollte Operationen mit Verbindungen zwischen Komponenten
 * innerhalb von GraudElementen, zb. einer Selektion eines Graudelements und
 * einem Delete Command auf eine Kante.
 */
public class TransitionDeletePolicy extends ConnectionEditPolicy {

	@Override
	protected Command getDeleteCommand(GroupRequest request) {
		// A transition is only deleted on its own when neither of its end parts is part of the
		// same delete request.
		List<?> list = request.getEditParts();
		TransitionEditPart connection = (TransitionEditPart) getHost();
		EditPart source = connection.getSource();
		EditPart target = connection.getTarget();
		if (!list.contains(source) && !list.contains(target))
			return new TransitionDeleteCommand(connection.getCastedModel());
		// When an end part is deleted too, this policy issues no delete command for the
		// transition.
		return null;
	}
}
