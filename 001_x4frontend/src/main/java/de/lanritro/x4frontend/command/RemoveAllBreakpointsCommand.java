/*
 * Clears the breakpoint flag on every given flow component that has it set, running one toggle
 * command per such component and keeping those commands so undo and redo replay exactly that set.
 * It also disables the supplied action after execute or redo and enables it again on undo.
 */
package de.lanritro.x4frontend.command;

import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.model.component.FlowComponentModel;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.commands.Command;
import org.eclipse.jface.action.IAction;

public class RemoveAllBreakpointsCommand extends Command {

	private final FlowComponentModel[] models;
	private final List<Command> toggleBreakpointCommands = new ArrayList<>();
	private final IAction action;

	public RemoveAllBreakpointsCommand(FlowComponentModel[] model,
			IAction removeAllBreakpointAction) {
		this.models = model;
		this.setLabel(Messages.RemoveAllBreakpointsCommand_label);
		this.action = removeAllBreakpointAction;
	}

	@Override
	public void execute() {
		for (FlowComponentModel component : models) {
			boolean isBreakpointSet = (Boolean) component
					.getPropertyValue("component.breakpoint");
			if (isBreakpointSet) {
				Command toggleBreakpointCommand = new ToggleBreakpointCommand(
						component);
				toggleBreakpointCommand.execute();
				// Only the components that were actually toggled are recorded, so undo restores
				// breakpoints on just those and leaves the rest untouched.
				toggleBreakpointCommands.add(toggleBreakpointCommand);
			}
		}
		action.setEnabled(false);
	}

	@Override
	public void redo() {
		for (Command c : toggleBreakpointCommands) {
			c.redo();
		}
		action.setEnabled(false);
	}

	@Override
	public void undo() {
		for (Command c : toggleBreakpointCommands) {
			c.undo();
		}
		action.setEnabled(true);
	}

}
