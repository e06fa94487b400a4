/*
 * Opens the custom placeholders editor through its command and works its groups and keys as a user
 * would: context-menu entries on the group tree, buttons in the key pane, and the key dialog.
 * Adding keys and editing values reach the server only on doSave, while renaming a group or a key
 * writes at once, so each check reads LegacyService's custom placeholders after the step that
 * should have written them. The steps depend on order: the group made first is renamed, then its
 * single key is edited, renamed, copied and finally deleted along with the group.
 */
package de.lanritro.x4frontend.uitests;

import static de.lanritro.x4frontend.uitests.EditorUi.menu;
import static de.lanritro.x4frontend.uitests.WorkbenchTest.all;
import static de.lanritro.x4frontend.uitests.WorkbenchTest.button;
import static de.lanritro.x4frontend.uitests.WorkbenchTest.openDialog;
import static de.lanritro.x4frontend.uitests.WorkbenchTest.page;
import static de.lanritro.x4frontend.uitests.WorkbenchTest.press;
import static de.lanritro.x4frontend.uitests.WorkbenchTest.ui;
import static de.lanritro.x4frontend.uitests.WorkbenchTest.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.lanritro.x4frontend.editor.customplaceholders.CustomPlaceholdersEditor;
import de.lanritro.x4frontend.editor.customplaceholders.contextmenu.actions.CopyFQNToClipboardAction;
import de.lanritro.x4frontend.server.service.legacy.LegacyService;
import de.lanritro.x4frontend.server.service.placeholder.beans.Group;
import de.lanritro.x4frontend.server.service.placeholder.beans.Key;
import de.lanritro.x4frontend.server.service.placeholder.beans.Placeholder;


import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.IHandlerService;
import org.junit.jupiter.api.Test;

/** The custom placeholders editor, opened by its command, edited through its context menus and key dialog, saved to the server. */
class PlaceholdersUiTest {

	@Test
	void groupsAndKeysEditedThroughTheMenusAreSavedOnTheServer() throws Exception {
		CustomPlaceholdersEditor editor = open();
		// The tree's input is an array whose first element is the root placeholder.
		Placeholder root = ui(() -> (Placeholder) ((Object[]) editor.getTreeViewer().getInput())[0]);

		// Add Group on the root, answered in the group dialog
		select(editor, root);
		Shell dialog = openDialog(() -> menu(tree(editor), "Add Group"));
		ui(() -> {
			all(dialog, Text.class).get(0).setText("shop");
			return press(button(dialog, IDialogConstants.OK_ID));
		});
		// After OK the new group becomes the tree's selection, which is polled until it is
		// present.
		Group group = (Group) waitFor(() -> ui(() -> editor.getTreeViewer().getStructuredSelection().getFirstElement()));
		assertEquals("shop", group.getName());

		// Add in the key pane opens the key dialog; an Integer key takes no letters
		Shell keyDialog = openDialog(() -> EditorUi.press(editor.getTableViewer().getTable().getControl().getParent(), "Add"));
		ui(() -> {
			all(keyDialog, Text.class).get(0).setText("port");
			Combo type = all(keyDialog, Combo.class).get(0);
			type.select(type.indexOf("Integer"));
			// A programmatic select fires no Modify, so the event is sent by hand for the dialog
			// to take up the Integer type and its validator.
			type.notifyListeners(SWT.Modify, new Event());
			Text value = all(keyDialog, Text.class).get(1);
			// 8o contains a letter, so OK stays disabled until the value reads 80.
			value.setText("8o");
			assertFalse(button(keyDialog, IDialogConstants.OK_ID).isEnabled());
			value.setText("80");
			assertTrue(button(keyDialog, IDialogConstants.OK_ID).isEnabled());
			return press(button(keyDialog, IDialogConstants.OK_ID));
		});
		waitFor(() -> ui(editor::isDirty));
		ui(() -> {
			// A null progress monitor is passed to the save.
			editor.doSave(null);
			return null;
		});
		// The first key of the first group named shop on the server must carry the saved value 80.
		assertEquals("80", LegacyService.INSTANCE.getCustomPlaceholders().getGroup("shop").findFirst().orElseThrow().getPlaceholders().get(0).getValue());

		// Rename Group renames on the server at once
		select(editor, group);
		Shell rename = openDialog(() -> menu(tree(editor), "Rename Group"));
		ui(() -> {
			all(rename, Text.class).get(0).setText("store");
			return press(button(rename, IDialogConstants.OK_ID));
		});
		// The group is renamed on the server with no save; its key keeps its name, type and value.
		Key saved = waitFor(() -> LegacyService.INSTANCE.getCustomPlaceholders().getGroup("store").findFirst().orElse(null)).getPlaceholders().get(0);
		assertEquals("port", saved.getName());
		assertEquals("Integer", saved.getType());
		assertEquals("80", saved.getValue());

		// Edit... opens the key dialog on the key, with its type's validator; Rename renames it on the server
		Shell edit = openDialog(() -> EditorUi.press(keyPane(editor, group), "Edit..."));
		ui(() -> {
			// Index 1 is the value field, index 0 the name, as in the add dialog.
			Text value = all(edit, Text.class).get(1);
			value.setText("8o");
			assertFalse(button(edit, IDialogConstants.OK_ID).isEnabled());
			value.setText("8080");
			return press(button(edit, IDialogConstants.OK_ID));
		});
		// The edit only marks the editor dirty; the save writes 8080 to the server.
		waitFor(() -> ui(editor::isDirty));
		ui(() -> {
			editor.doSave(null);
			return null;
		});
		Shell renameKey = openDialog(() -> EditorUi.press(keyPane(editor, group), "Rename"));
		ui(() -> {
			all(renameKey, Text.class).get(0).setText("tcp");
			return press(button(renameKey, IDialogConstants.OK_ID));
		});
		// The key rename also reaches the server without a save; the value is the one saved just
		// before.
		saved = waitFor(() -> LegacyService.INSTANCE.getCustomPlaceholders().getGroup("store").findFirst().orElseThrow()
				.getPlaceholders().stream().filter(k -> k.getName().equals("tcp")).findFirst().orElse(null));
		assertEquals("8080", saved.getValue());

		// Copy Full Name to Clipboard on the key
		ui(() -> {
			// keyPane selects the group and its first key, so the menu entry acts on that key.
			keyPane(editor, group);
			menu(editor.getTableViewer().getTable().getControl(), "Copy Full Name to Clipboard");
			return null;
		});
		// The full name joins PARAM, the group and the key with underscores; it is read from the
		// action's static clipboard field.
		assertEquals("PARAM_store_tcp", ui(() -> CopyFQNToClipboardAction.cb.getContents(TextTransfer.getInstance())));

		// Delete removes the key, Delete Group the group, saved
		ui(() -> {
			// Delete removes the key from the group object itself, so the model is checked
			// directly before the group is deleted and saved.
			EditorUi.press(keyPane(editor, group), "Delete");
			assertTrue(group.getPlaceholders().isEmpty());
			editor.getTreeViewer().setSelection(new StructuredSelection(group), true);
			menu(tree(editor), "Delete Group");
			editor.doSave(null);
			return page().closeEditor(editor, false);
		});
		// After the save, the server no longer has the group.
		assertTrue(LegacyService.INSTANCE.getCustomPlaceholders().getGroup("store").findFirst().isEmpty());
	}

	/**
	 * Runs the open command and expects the placeholders editor to be the active editor
	 * afterwards.
	 */
	private static CustomPlaceholdersEditor open() {
		return ui(() -> {
			PlatformUI.getWorkbench().getService(IHandlerService.class).executeCommand("de.lanritro.x4frontend.command.OpenPlaceholdersConfig", null);
			return assertInstanceOf(CustomPlaceholdersEditor.class, page().getActiveEditor());
		});
	}

	private static void select(CustomPlaceholdersEditor editor, Object element) {
		ui(() -> {
			editor.getTreeViewer().setSelection(new StructuredSelection(element), true);
			return null;
		});
	}

	/** The key pane of the group, its first key selected. */
	private static Composite keyPane(CustomPlaceholdersEditor editor, Group group) {
		// Touches viewers directly, so callers use it only inside ui blocks; the group must have
		// at least one key, or get(0) throws.
		editor.getTreeViewer().setSelection(new StructuredSelection(group), true);
		editor.getTableViewer().getTable().setSelection(new StructuredSelection(group.getPlaceholders().get(0)), true);
		return editor.getTableViewer().getTable().getControl().getParent();
	}

	private static Control tree(CustomPlaceholdersEditor editor) {
		// The group tree's control, on which the context-menu entries are chosen.
		return editor.getTreeViewer().getControl();
	}
}
