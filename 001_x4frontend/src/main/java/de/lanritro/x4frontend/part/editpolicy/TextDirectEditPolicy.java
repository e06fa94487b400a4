/*
 * Direct-edit behaviour for text: the edit command is built from the host's model alone, and the
 * edited value is shown by flushing the host figure's pending repaints at once.
 */
package de.lanritro.x4frontend.part.editpolicy;

import de.lanritro.x4frontend.command.TextRenameCommand;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.DirectEditPolicy;
import org.eclipse.gef.requests.DirectEditRequest;

/**
 * Specialisierung der DirectEditPolicy Spezifiziert eine Operationen fuer
 * DirectEdit
 */
public class TextDirectEditPolicy extends DirectEditPolicy {

	@Override
	protected Command getDirectEditCommand(DirectEditRequest request) {
		return new TextRenameCommand(getHost().getModel());
	}

	@Override
	protected void showCurrentEditValue(DirectEditRequest request) {
		getHostFigure().getUpdateManager().performUpdate();
	}

}
