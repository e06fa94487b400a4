package de.lanritro.x4frontend.part.editpolicy;

import de.lanritro.x4frontend.command.LabelRenameCommand;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.DirectEditPolicy;
import org.eclipse.gef.requests.DirectEditRequest;

/**
 * The direct edit policy for the model.
 * 
 */
public class ComponentDirectEditPolicy extends DirectEditPolicy {

	/**
	 * Edit the label on the component
	 * 
	 * @see org.eclipse.gef.editpolicies.DirectEditPolicy#getDirectEditCommand(org.eclipse.gef.requests.DirectEditRequest)
	 */
	@Override
	protected Command getDirectEditCommand(DirectEditRequest request) {
		// The cell editor value must be a String.
		String value = (String) request.getCellEditor().getValue();
		
		// A rename command is built even when the text has not changed.
		LabelRenameCommand command = new LabelRenameCommand(getHost().getModel());
		command.setNewLabel(value);

		return command;
	}

	/**
	 * Refreshes the host figure during the direct edit.
	 * 
	 * @see org.eclipse.gef.editpolicies.DirectEditPolicy#showCurrentEditValue(org.eclipse.gef.requests.DirectEditRequest)
	 */
	@Override
	protected void showCurrentEditValue(DirectEditRequest request) {
		// Repaints at once so the value being typed is shown on the figure.
		getHostFigure().getUpdateManager().performUpdate();
	}
}
