/*
 * Builds one compound delete from the commands that the selected edit parts return for a shared
 * REQ_DELETE request.
 */
package de.lanritro.x4frontend.command;

import de.lanritro.x4frontend.model.component.control.ControlComponent;

import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gef.requests.GroupRequest;

/**
 * Deletes the given edit parts in one step: each part contributes the command its edit policies
 * return for a delete request, as the delete action does. Deletions of control components run
 * first, like in ElementDeleteAction.
 */
public class ElementDeleteCommand extends CompoundCommand {

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public ElementDeleteCommand(List<?> objects) {
		GroupRequest deleteRequest = new GroupRequest(RequestConstants.REQ_DELETE);
		// The request carries the whole list, so every part's policies see all the parts deleted
		// together, including entries that are not edit parts.
		deleteRequest.setEditParts((List) objects);
		for (Object object : objects) {
			if (!(object instanceof EditPart))
				continue;
			Command command = ((EditPart) object).getCommand(deleteRequest);
			if (command == null)
				continue;
			// Each control component deletion is put at the front, which reverses their order
			// among themselves: [A control, B, C control] gives C, A, B.
			if (command instanceof ComponentDeleteCommand
					&& ((ComponentDeleteCommand) command).getBaseComponent() instanceof ControlComponent)
				getCommands().add(0, command);
			else
				add(command);
		}
	}
}
