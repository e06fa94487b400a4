/*
 * Lists the context menu entries of the placeholders editor, pairing each with a constructor
 * reference of its action. Calling createMenuAction invokes that reference, so every call builds a
 * fresh action instead of sharing one instance. The declaration order is also the order that
 * values() returns.
 */
package de.lanritro.x4frontend.editor.customplaceholders.contextmenu;

import de.lanritro.x4frontend.editor.customplaceholders.contextmenu.actions.BasePlaceholderAction;
import de.lanritro.x4frontend.editor.customplaceholders.contextmenu.actions.CopyFQNToClipboardAction;
import de.lanritro.x4frontend.editor.customplaceholders.contextmenu.actions.CreateGroupAction;
import de.lanritro.x4frontend.editor.customplaceholders.contextmenu.actions.DeleteGroupAction;
import de.lanritro.x4frontend.editor.customplaceholders.contextmenu.actions.ExportConfigAction;
import de.lanritro.x4frontend.editor.customplaceholders.contextmenu.actions.RenameGroupAction;

import java.util.function.Supplier;

public enum PlaceholderMenuItem {
	CREATE_GROUP(CreateGroupAction::new),
	EXPORT_CONFIG(ExportConfigAction::new),
	RENAME_GROUP(RenameGroupAction::new),
	DELETE_GROUP(DeleteGroupAction::new),
	COPY_FQN_TO_CLIP(CopyFQNToClipboardAction::new);

	private Supplier<BasePlaceholderAction> action;

	private PlaceholderMenuItem(Supplier<BasePlaceholderAction> action) {
		this.action = action;
	}

	/**
	 * Each call returns a new object, so two calls for the same item give two distinct actions.
	 */
	public BasePlaceholderAction createMenuAction() {
		return action.get();
	}
}
