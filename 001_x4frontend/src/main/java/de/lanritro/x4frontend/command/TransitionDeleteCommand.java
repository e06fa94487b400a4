package de.lanritro.x4frontend.command;

import de.lanritro.x4frontend.model.connection.TransitionModel;

import org.eclipse.gef.commands.Command;

/**
 * Command used to delete a transition
 */
public class TransitionDeleteCommand extends Command {

	private final TransitionModel transition;

	/**
	 * @param transition
	 * 			The transition to be deleted
	 */
	public TransitionDeleteCommand(TransitionModel transition) {
		// Rejected up front so execute and undo never act on a null transition.
		if (transition == null) {
			throw new IllegalArgumentException();
		}
		setLabel("Delete transition");
		this.transition = transition;
	}

	/**
	 * Deletes the transition
	 */
	@Override
	public void execute() {
		// The same transition object is kept, so undo can reconnect it.
		transition.disconnect();
	}

	/**
	 * Reconnects the transition
	 */
	@Override
	public void undo() {
		transition.reconnect();
	}

}
