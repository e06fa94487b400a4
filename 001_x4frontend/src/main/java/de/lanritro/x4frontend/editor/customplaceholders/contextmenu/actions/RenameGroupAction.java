/*
 * Context menu action that renames the selected group directly, outside the undo history. Once the
 * dialog is confirmed, it renames the group in the repository, updates the model, refreshes the
 * tree and key table and saves the parent, all under a busy cursor. It is enabled only when a
 * placeholders editor is found and is not dirty.
 */
package de.lanritro.x4frontend.editor.customplaceholders.contextmenu.actions;

import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.editor.customplaceholders.CustomPlaceholderRepository;
import de.lanritro.x4frontend.editor.customplaceholders.CustomPlaceholdersEditor;
import de.lanritro.x4frontend.editor.customplaceholders.PlaceholderUtils;
import de.lanritro.x4frontend.editor.customplaceholders.ui.GroupNameValidator;
import de.lanritro.x4frontend.editor.customplaceholders.ui.PlaceholderKeyTable;
import de.lanritro.x4frontend.editor.customplaceholders.ui.RenameDialog;
import de.lanritro.x4frontend.server.exception.ServiceException;
import de.lanritro.x4frontend.server.service.placeholder.beans.Group;

import java.util.Optional;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.widgets.Display;

public class RenameGroupAction extends BasePlaceholderAction {

	public RenameGroupAction() {
		super(Messages.PlaceholderEditor_RenameGroup, null);
	}

	@Override
	public void run() {
		PlaceholderUtils.getSelection(Group.class).ifPresent(this::renameGroup);
	}

	private void renameGroup(Group group) {
		// The dialog starts with the current name and validates input with a validator built from
		// the group's parent.
		RenameDialog dialog = new RenameDialog(Display.getCurrent().getActiveShell(), Messages.PlaceholderEditor_Rename, null, group.getName(), new GroupNameValidator(group.getParent())); //$NON-NLS-1$

		if (dialog.open() == Window.OK) {
			Runnable renameTask = () -> {
				try {
					// The repository rename runs first; if it throws, the model update, refreshes
					// and save are all skipped and the error is only logged.
					CustomPlaceholderRepository.INSTANCE.renamePlaceholderGroup(group, dialog.getValue());
					group.setName(dialog.getValue());

					// Both views refresh after setName so they display the new name.
					PlaceholderUtils.getViewer().ifPresent(Viewer::refresh);
					PlaceholderUtils.getTableViewer().ifPresent(PlaceholderKeyTable::refreshTable);

					// The parent is saved directly rather than through the executor, so the rename
					// gets no undo entry and leaves the dirty count unchanged.
					CustomPlaceholderRepository.INSTANCE.save(group.getParent());
				} catch (ServiceException e) {
					FrontEnd.getDefault().logException(e);
				}
			};
			// showWhile runs the task synchronously on the current display's thread with a busy
			// cursor until it finishes.
			BusyIndicator.showWhile(Display.getCurrent(), renameTask);
		}
	}

	@Override
	public boolean isEnabled() {
		// Without an editor the action is disabled, and with unsaved changes it is disabled as
		// well.
		Optional<CustomPlaceholdersEditor> editor = PlaceholderUtils.getEditor();
		if (editor.isPresent()) {
			return !editor.get().isDirty();
		}
		return false;
	}
}
