/*
 * Moves one end of an existing transition to another component as an undoable command. The caller
 * chooses the end through setNewSource or setNewTarget, and each of these clears the other;
 * canExecute then checks the resulting pair against TransitionRules. execute records the current
 * and future anchor points for that end, applies the future one and reconnects, then selects the
 * transition in the viewer. redo replays these steps from the recorded values, and undo restores
 * the original endpoints and anchor point.
 */
package de.lanritro.x4frontend.command;

import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.model.ComponentModel;
import de.lanritro.x4frontend.model.component.control.JoinComponent;
import de.lanritro.x4frontend.model.connection.TransitionModel;
import de.lanritro.x4frontend.model.connection.TransitionRules;
import de.lanritro.x4frontend.part.connection.TransitionEditPart;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.requests.ReconnectRequest;
import org.eclipse.jface.viewers.StructuredSelection;

/**
 * Command used to reconnect a transition
 */
public class TransitionReconnectCommand extends Command {
	private final TransitionModel transition;

	private final TransitionEditPart transitionEP;

	private ComponentModel newSource;
	private ComponentModel newTarget;

	private final ComponentModel oldSource;
	private final ComponentModel oldTarget;

	/**
	 * Only execute sets this flag; redo and undo read it to decide which end's points to restore,
	 * so execute must run before either of them.
	 */
	private boolean isTargetReconnect;
	/**
	 * The four point fields are recorded by execute. Undo applies the current value again and
	 * stores the future value as the old point, which reverses the pair.
	 */
	private int futureToPoint;
	private int currentToPoint;
	private int futureFromPoint;
	private int currentFromPoint;
	/**
	 * Kept so that execute and redo can reach the target viewer and select the moved transition
	 * there.
	 */
	private final ReconnectRequest request;

	/**
	 * @param request
	 * 			The reconnection target request
	 */
	public TransitionReconnectCommand(ReconnectRequest request) {
		// The request's connection edit part must be a TransitionEditPart. The original endpoints
		// are captured here, before any reconnect changes them.
		transitionEP = (TransitionEditPart) request.getConnectionEditPart();
		transition = (TransitionModel) transitionEP.getCastedModel();
		oldSource = transition.getSource();
		oldTarget = transition.getTarget();
		this.request = request;
	}

	/**
	 * Checks if the connection is valid
	 */
	@Override
	public boolean canExecute() {
		// Stays false when neither setNewSource nor setNewTarget has been called.
		boolean canExec = false;
		if (newSource != null) {
			canExec = TransitionRules.connectionEnabled(newSource, oldTarget);
		} else if (newTarget != null) {
			canExec = TransitionRules.connectionEnabled(oldSource, newTarget);
		}
		return canExec;
	}

	@Override
	public void execute() {
		if (newSource != null) {
			// Both points are read before setFromPoint runs, so currentFromPoint holds the value
			// from before the change.
			futureFromPoint = transition.getFutureFromPoint();
			currentFromPoint = transition.getFromPoint();
			transition.setFromPoint(futureFromPoint);
			transition.setOldFromPoint(currentFromPoint);
			transition.reconnect(newSource, oldTarget);
		} else if (newTarget != null) {
			isTargetReconnect = true;
			futureToPoint = transition.getFutureToPoint();
			currentToPoint = transition.getToPoint();
			transition.setToPoint(futureToPoint);
			transition.setOldToPoint(currentToPoint);
			transition.reconnect(oldSource, newTarget);
			// For a join target, the to-point is replaced after reconnect by the join's number of
			// incoming transitions. For example, if there are 3 incoming transitions, it becomes
			// 3. futureToPoint keeps the value from before this override.
			if (newTarget instanceof JoinComponent) {
				int connectionNumber = newTarget.getTargetTransitions().size();
				transition.setToPoint(connectionNumber);
			}
		} else {
			// Reached when neither endpoint setter was called.
			throw new IllegalStateException(Messages.ConnectionReconnectCommand_exception_message);
		}

		// Selection is skipped when the request has no target or that target has no viewer.
		if ((request.getTarget() != null) && (request.getTarget().getViewer() != null)) {
			selectObject(request.getTarget().getViewer(), transition);
		}
	}

	/**
	 * @param viewer
	 * 			The viewer to be used
	 * @param connections
	 * 			The connection to be used
	 */
	private void selectObject(EditPartViewer viewer, TransitionModel... connections) {
		// Each model is looked up in the viewer's edit part registry, and models without an edit
		// part are skipped. The viewer's selection is replaced by whatever parts are found, which
		// can be an empty list.
		List<EditPart> editParts = new ArrayList<>();
		@SuppressWarnings("rawtypes")
		Map map = viewer.getEditPartRegistry();
		for (int i = 0; i < connections.length; i++) {
			Object o = map.get(connections[i]);
			if (o instanceof EditPart) {
				editParts.add((EditPart) o);
			}
		}
		viewer.setSelection(new StructuredSelection(editParts));
	}

	/**
	 * Redoes the reconnection
	 */
	@Override
	public void redo() {

		// The future point is applied first, the same as in execute. The old point is set again
		// after reconnect.
		if (isTargetReconnect) {
			transition.setToPoint(futureToPoint);
		} else {
			transition.setFromPoint(futureFromPoint);
		}

		if (newSource != null) {
			transition.reconnect(newSource, oldTarget);
		} else if (newTarget != null) {
			transition.reconnect(oldSource, newTarget);
			// Repeats the join-specific to-point override so that redo gives the same result as
			// execute.
			if (newTarget instanceof JoinComponent) {
				int connectionNumber = newTarget.getTargetTransitions().size();
				transition.setToPoint(connectionNumber);
			}
		} else {
			throw new IllegalStateException(Messages.ConnectionReconnectCommand_exception_message);
		}

		if (isTargetReconnect) {
			transition.setOldToPoint(currentToPoint);
		} else {
			transition.setOldFromPoint(currentFromPoint);
		}

		// Selects the transition again in the viewer of the request's target.
		if (transitionEP != null) {
			selectObject(request.getTarget().getViewer(), transition);
		}
	}

	/**
	 * @param connectionSource
	 * 			The new source of the connection
	 */
	public void setNewSource(ComponentModel connectionSource) {
		// Null is rejected. Choosing a new source clears any earlier target choice.
		if (connectionSource == null) {
			throw new IllegalArgumentException();
		}
		this.setLabel(Messages.ConnectionReconnectCommand_newsource_label);
		newSource = connectionSource;
		newTarget = null;
	}

	/**
	 * @param connectionTarget
	 * 			The new target of the connection
	 */
	public void setNewTarget(ComponentModel connectionTarget) {
		// Null is rejected. Choosing a new target clears any earlier source choice.
		if (connectionTarget == null) {
			throw new IllegalArgumentException();
		}
		setLabel(Messages.ConnectionReconnectCommand_newtarget_label);
		newSource = null;
		newTarget = connectionTarget;
	}
	@Override
	public void undo() {
		// The current point is restored before reconnecting to the original endpoints.
		if (isTargetReconnect) {
			transition.setToPoint(currentToPoint);
		} else {
			transition.setFromPoint(currentFromPoint);
		}

		transition.reconnect(oldSource, oldTarget);

		// The old point becomes the future value, so a later redo finds the pair reversed.
		if (isTargetReconnect) {
			transition.setOldToPoint(futureToPoint);
		} else {
			transition.setOldFromPoint(futureFromPoint);
		}
	}
}
