package de.lanritro.x4frontend.command;

import de.lanritro.x4frontend.model.ComponentModel;
import de.lanritro.x4frontend.model.connection.TransitionModel;
import de.lanritro.x4frontend.model.connection.TransitionRules;
import de.lanritro.x4frontend.model.connection.TransitionType;
import de.lanritro.x4frontend.part.BaseComponentEditPart;

import org.eclipse.gef.commands.Command;

/**
 * Command used to create a transition
 */
public class TransitionCreateCommand extends Command {

	private TransitionModel transitionModel;

	private final ComponentModel sourceComponent;
	private final ComponentModel targetComponent;

	private final TransitionType transitionType;

	/**
	 * @param sourceEP
	 * 			The source of the transition
	 * @param targetEP
	 * 			The target of the transition
	 * @param type
	 * 			The type of the transition
	 */
	public TransitionCreateCommand(BaseComponentEditPart sourceEP, BaseComponentEditPart targetEP, TransitionType type) {
		// Both edit parts must be non-null; their models are captured once, when the command is
		// built.
		sourceComponent = sourceEP.getCastedModel();
		targetComponent = targetEP.getCastedModel();

		transitionType = type;

		setLabel("Create Transition");
	}

	/**
	 * Checks a connection between two components is allowed
	 */
	@Override
	public boolean canExecute() {
		// Only the two components decide whether creation is allowed; the transition type plays no
		// part.
		return TransitionRules.connectionEnabled(sourceComponent, targetComponent);
	}

	@Override
	public void execute() {
		// A new transition model is created on each execute. Redo reconnects the one kept here, so
		// execute must run before undo or redo.
		transitionModel = transitionType.createTransitionModel(sourceComponent, targetComponent);
	}

	/**
	 * Reconnects the transition
	 */
	@Override
	public void redo() {
		transitionModel.reconnect();
	}

	/**
	 * Disconnects the transition
	 */
	@Override
	public void undo() {
		transitionModel.disconnect();
	}

}
