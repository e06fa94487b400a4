package de.lanritro.x4frontend.part.editpolicy;

import de.lanritro.x4frontend.command.ConnectionCreateCommand;
import de.lanritro.x4frontend.command.ConnectionReconnectCommand;
import de.lanritro.x4frontend.command.TransitionReconnectCommand;
import de.lanritro.x4frontend.model.ComponentModel;
import de.lanritro.x4frontend.model.component.FlowComponentModel;
import de.lanritro.x4frontend.model.connection.ConnectionModel;
import de.lanritro.x4frontend.model.connection.TransitionModel;
import de.lanritro.x4frontend.part.component.ComponentEditPart;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.GraphicalNodeEditPolicy;
import org.eclipse.gef.requests.CreateConnectionRequest;
import org.eclipse.gef.requests.ReconnectRequest;

/**
 * Creates and reconnects connections and transitions; returning null refuses the gesture at that
 * end point.
 */
public final class ProcessDesignerGraphicalNodeEditPolicy extends GraphicalNodeEditPolicy {
	/**
	 * Return a command to end the creation of a connection. Sets the target on
	 * the command started by getConnectionCreateCommand.
	 *
	 * @param request the request
	 * @return the command to complete the connection creation, or null
	 */
	@Override
	protected Command getConnectionCompleteCommand(final CreateConnectionRequest request) {

		// Es darf nur eine ConnectionModel Komponente an eine Dynamische Komponente
		// angehaengt werden.
		if (!(request.getTargetEditPart().getModel() instanceof FlowComponentModel)) {
			// A null command makes GEF show the target as not allowed.
			return null;
		}

		// The command was stored as the start command by getConnectionCreateCommand; completing
		// only adds the target.
		ConnectionCreateCommand cmd = (ConnectionCreateCommand) request.getStartCommand();
		FlowComponentModel target = (FlowComponentModel) request.getTargetEditPart().getModel();
		cmd.setTarget(target);
		return cmd;
	}

	/**
	 * Return a command that starts a connection at the request's target edit
	 * part.
	 *
	 * @param request the Request
	 * @return Command
	 * @see org.eclipse.gef.editpolicies.GraphicalNodeEditPolicy#getConnectionCreateCommand(CreateConnectionRequest)
	 */
	@Override
	protected Command getConnectionCreateCommand(final CreateConnectionRequest request) {

		// At the start of the gesture the request's target edit part is the clicked node, which
		// becomes the connection source.
		ComponentEditPart source = (ComponentEditPart) request.getTargetEditPart();

		// connenction-Type
		int connection_style = ((Integer) request.getNewObjectType());

		// branch priority from extended data
		Integer priority = (Integer) request.getExtendedData().get("branch.priority");
		// Without a "branch.priority" entry the priority is 0.
		if (priority == null) {
			priority = new Integer(0);
		}

		// die Connection enthaelt den Startpunkt
		ConnectionCreateCommand connection = new ConnectionCreateCommand(source, connection_style, priority);

		// check if a target was given
		FlowComponentModel target = (FlowComponentModel) request.getExtendedData().get("connection.target");

		// without a given target it is set when the connection is completed
		if (target != null) {
			// A target passed in extended data lets the connection be fully defined before the
			// completion step.
			connection.setTarget(target);
		}

		// Stored so that getConnectionCompleteCommand can fetch and finish this same command.
		request.setStartCommand(connection);
		return connection;
	}

	/**
	 * Command to reconnect the source endpoint of a connection. The new source
	 * will be set.
	 *
	 * @param request the reconnect request
	 * @return the command to reconnect the endpoint
	 */
	@Override
	protected Command getReconnectSourceCommand(final ReconnectRequest request) {

		Object sourceConnectionComponent = request.getConnectionEditPart().getModel();
		ComponentModel component = (ComponentModel) request.getTarget().getModel();

		// Connections may only be attached to flow components; transitions may be moved to any
		// component model.
		if ((sourceConnectionComponent instanceof ConnectionModel) && (component instanceof FlowComponentModel)) {

			ConnectionReconnectCommand cmd = new ConnectionReconnectCommand(request);
			cmd.setNewSource((FlowComponentModel) component);
			return cmd;

		} else if (sourceConnectionComponent instanceof TransitionModel) {

			TransitionReconnectCommand cmd = new TransitionReconnectCommand(request);
			cmd.setNewSource(component);
			return cmd;
		}
		// Any other combination is refused.
		return null;
	}

	/**
	 * Command to reconnect the target endpoint of a connection. The new target
	 * will be set.
	 *
	 * @param request the reconnect request
	 * @return the command to reconnect the endpoint
	 */
	@Override
	protected Command getReconnectTargetCommand(final ReconnectRequest request) {

		Object sourceConnectionComponent = request.getConnectionEditPart().getModel();
		ComponentModel component = (ComponentModel) request.getTarget().getModel();

		// Same rules as for the source end: connections need a flow component, transitions accept
		// any component model.
		if ((sourceConnectionComponent instanceof ConnectionModel) && (component instanceof FlowComponentModel)) {

			ConnectionReconnectCommand cmd = new ConnectionReconnectCommand(request);
			cmd.setNewTarget((FlowComponentModel) component);
			return cmd;

		} else if (sourceConnectionComponent instanceof TransitionModel) {

			TransitionReconnectCommand cmd = new TransitionReconnectCommand(request);
			cmd.setNewTarget(component);
			return cmd;
		}
		return null;
	}
}
