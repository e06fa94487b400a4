/*
 * Context menu action that deletes the selected group by running a delete operation through the
 * editor's executor. The deletion can therefore be undone and counts toward the dirty flag. With
 * no selected Group or no executor it does nothing.
 */
package de.lanritro.x4frontend.editor.customplaceholders.contextmenu.actions;

import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.editor.customplaceholders.PlaceholderUtils;
import de.lanritro.x4frontend.editor.customplaceholders.contextmenu.operations.DeleteGroupOperation;
import de.lanritro.x4frontend.server.service.placeholder.beans.Group;

import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

public class DeleteGroupAction extends BasePlaceholderAction {

	public DeleteGroupAction() {
		super(Messages.PlaceholderEditor_DeleteGroup, null);
		// Uses the workbench's shared delete tool icon rather than an application icon.
		setImageDescriptor(PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(ISharedImages.IMG_TOOL_DELETE));
	}

	@Override
	public void run() {
		PlaceholderUtils.getSelection(Group.class)
				.map(group -> new DeleteGroupOperation(group))
				.ifPresent(op -> PlaceholderUtils.getExecutor().ifPresent(ex -> ex.execute(op)));
	}
}
