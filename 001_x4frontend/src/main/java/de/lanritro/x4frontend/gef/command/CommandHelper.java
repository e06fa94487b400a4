/*
 * Removes a component from a chain by deleting one of its two connections and reattaching the
 * other across the gap, so its predecessor and successor end up linked directly. The model types
 * of the neighbours and of the component decide which end is kept. The delete and reconnect
 * commands run on a fresh CommandStack, which is returned so the pair can be undone or redone
 * together.
 */
package de.lanritro.x4frontend.gef.command;

import de.lanritro.x4frontend.command.ConnectionDeleteCommand;
import de.lanritro.x4frontend.model.ComponentModel;
import de.lanritro.x4frontend.model.component.bpm.gateway.AndForkComponent;
import de.lanritro.x4frontend.model.component.bpm.gateway.AndJoinComponent;
import de.lanritro.x4frontend.model.component.bpm.gateway.OrForkComponent;
import de.lanritro.x4frontend.model.component.bpm.gateway.OrJoinComponent;
import de.lanritro.x4frontend.model.component.bpm.gateway.XorJoinComponent;
import de.lanritro.x4frontend.model.component.control.ControlComponent;
import de.lanritro.x4frontend.model.component.control.ForkComponent;
import de.lanritro.x4frontend.model.component.control.JoinComponent;
import de.lanritro.x4frontend.model.component.control.condition.ConditionComponent;
import de.lanritro.x4frontend.part.BaseComponentEditPart;
import de.lanritro.x4frontend.part.component.ComponentEditPart;
import de.lanritro.x4frontend.part.connection.ConnectionEditPart;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.gef.requests.ReconnectRequest;

public class CommandHelper 
{
	/**calls commands for connecting new source and target for a deleted component
	 * 
	 * @param editPart
	 * @return returns the command stack with all commands for reconnection
	 */
	public static CommandStack handleComponentDisconnect(BaseComponentEditPart editPart)
	{
		CommandStack stack = new CommandStack();
		
		// Only the first incoming and the first outgoing connection are used, so the part needs at
		// least one of each or get(0) throws; both far ends must be ComponentEditParts for the
		// casts.
		ConnectionEditPart targetConnection = (ConnectionEditPart) editPart
				.getTargetConnections().get(0);
		ConnectionEditPart sourceConnection = (ConnectionEditPart) editPart
				.getSourceConnections().get(0);

		// Names are relative to the removed part: targetComponent is the successor at the end of
		// its outgoing connection, sourceComponent the predecessor at the start of its incoming
		// one.
		ComponentEditPart targetComponent = (ComponentEditPart) sourceConnection.getTarget();
		ComponentEditPart sourceComponent = (ComponentEditPart) targetConnection.getSource();

		ComponentModel component = editPart
				.getCastedModel();
		ConnectionDeleteCommand connectionCommand;
		ReconnectRequest reconnectRequest;
		Command tempCommand;
		// Neighbours are checked before the component itself, so a join next to a fork or
		// condition still takes this branch. Example: for A -> X -> B with A a ForkComponent, X ->
		// B is deleted and A -> X is moved onto B, leaving A -> B.
		if(sourceComponent.getModel() instanceof ForkComponent 
				|| sourceComponent.getModel() instanceof AndForkComponent 
				|| sourceComponent.getModel() instanceof ConditionComponent 
				|| targetComponent.getModel() instanceof ForkComponent 
				|| targetComponent.getModel() instanceof AndForkComponent 
				|| targetComponent.getModel() instanceof ConditionComponent)
		{
			//if the target is connected to a fork, connect the target
			connectionCommand = new ConnectionDeleteCommand(
					sourceConnection.getCastedModel());
			reconnectRequest = new ReconnectRequest("Reconnection target");
			reconnectRequest.setConnectionEditPart(targetConnection);
			reconnectRequest.setTargetEditPart(targetComponent);
			tempCommand = sourceComponent.getCommand(reconnectRequest);
			// Deletion runs before the reconnect, so undoing the stack reverses the reconnect
			// first.
			stack.execute(connectionCommand);
			stack.execute(tempCommand);
		}
		else if(component instanceof JoinComponent 
				|| component instanceof AndJoinComponent 
				|| component instanceof OrJoinComponent 
				|| component instanceof XorJoinComponent)
		{
			//if the component is a join, connect the source
			connectionCommand = new ConnectionDeleteCommand(
					targetConnection.getCastedModel());
			// For A -> X -> B with X a join, A -> X is deleted instead and the kept X -> B gets A
			// as its new end, giving A -> B.
			reconnectRequest = new ReconnectRequest("Reconnection source");
			reconnectRequest.setConnectionEditPart(sourceConnection);
			reconnectRequest.setTargetEditPart(sourceComponent);
			tempCommand = targetComponent.getCommand(reconnectRequest);
			stack.execute(connectionCommand);
			stack.execute(tempCommand);
		}
		else if(!(sourceComponent.getModel() instanceof ControlComponent) 
				&& !(sourceComponent.getModel() instanceof XorJoinComponent) 
				&& !(component instanceof OrForkComponent) 
				&& (targetComponent.getModel() instanceof ControlComponent 
				|| targetComponent.getModel() instanceof XorJoinComponent))
		{
			//if only the target is connected to a control, connect the source
			connectionCommand = new ConnectionDeleteCommand(
					targetConnection.getCastedModel());
			// Reached when the predecessor is neither a control component nor an XOR join, X is
			// not an OR fork, and the successor is one of those two kinds.
			reconnectRequest = new ReconnectRequest("Reconnection source");
			reconnectRequest.setConnectionEditPart(sourceConnection);
			reconnectRequest.setTargetEditPart(sourceComponent);
			tempCommand = targetComponent.getCommand(reconnectRequest);
			stack.execute(connectionCommand);
			stack.execute(tempCommand);
		}
		else
		{
			//by default connect the target
			connectionCommand = new ConnectionDeleteCommand(
					sourceConnection.getCastedModel());
			// Any other case, such as two ordinary neighbours, keeps the incoming connection and
			// moves its end onto the successor.
			reconnectRequest = new ReconnectRequest("Reconnection target");
			reconnectRequest.setConnectionEditPart(targetConnection);
			reconnectRequest.setTargetEditPart(targetComponent);
			tempCommand = sourceComponent.getCommand(reconnectRequest);
			stack.execute(connectionCommand);
			stack.execute(tempCommand);
		}
		return stack;
	}
}
