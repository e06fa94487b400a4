/*
 * Inverts the boolean "component.breakpoint" property of one flow component model. Execute, redo
 * and undo all run the same inversion, so undo restores the earlier value because flipping twice
 * returns to it.
 */
package de.lanritro.x4frontend.command;

import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.model.component.FlowComponentModel;

import org.eclipse.gef.commands.Command;

public class ToggleBreakpointCommand extends Command {

	private FlowComponentModel model;

	public ToggleBreakpointCommand(FlowComponentModel model) {
		this.model = model;
		this.setLabel(Messages.ToggleBreakpointCommand_label);
	}

	@Override
	public void execute() {
		redo();
	}

	@Override
	public void redo() {
		toggle(model);
	}

	/**
	 * The argument is cast to FlowComponentModel, so any other type raises ClassCastException.
	 */
	public void setModel(Object model) {
		this.model = (FlowComponentModel) model;
	}

	private void toggle(FlowComponentModel model) {
		boolean isBreakpointSet = (Boolean) model
				.getPropertyValue("component.breakpoint");
		model.setPropertyValue("component.breakpoint",
				!isBreakpointSet);
	}

	@Override
	public void undo() {
		toggle(model);
	}
}
