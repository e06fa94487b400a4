/*
 * Context menu action that adds a group under the selected placeholder root. It asks for a name in
 * a dialog, wraps the result in an undoable add operation and runs it through the editor's
 * executor. That way the change joins the undo history and the editor's dirty tracking.
 */
package de.lanritro.x4frontend.editor.customplaceholders.contextmenu.actions;

import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.editor.customplaceholders.PlaceholderUtils;
import de.lanritro.x4frontend.editor.customplaceholders.contextmenu.operations.AddGroupOperation;
import de.lanritro.x4frontend.editor.customplaceholders.ui.GroupDialog;
import de.lanritro.x4frontend.editor.customplaceholders.ui.GroupNameValidator;
import de.lanritro.x4frontend.server.service.placeholder.beans.Placeholder;
import de.lanritro.x4frontend.ui.Icons;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Display;

public class CreateGroupAction extends BasePlaceholderAction {

	public CreateGroupAction() {
		super(Messages.PlaceholderEditor_AddGroup, Icons.PLACEHOLDER_GROUP);
	}

	@Override
	public void run() {
		// Nothing is executed without a selected Placeholder or an executor; the dialog opens
		// before the executor is looked up.
		PlaceholderUtils.getSelection(Placeholder.class)
				.map(this::createAddGroupOperation)
				.ifPresent(op -> PlaceholderUtils.getExecutor().ifPresent(ex -> ex.execute(op)));
	}

	private AddGroupOperation createAddGroupOperation(Placeholder root) {
		// The name field starts empty and is checked by a validator built from the root.
		GroupDialog dialog = new GroupDialog(Display.getCurrent().getActiveShell(), Messages.PlaceholderEditor_AddGroup, null, "", new GroupNameValidator(root)); //$NON-NLS-1$

		if (dialog.open() == Window.OK) {
			return new AddGroupOperation(root, dialog.getValue());
		}

		// Returning null on cancel makes Optional.map yield empty, so no operation runs.
		return null;
	}
}
