package de.lanritro.x4frontend.uitests;

import static de.lanritro.x4frontend.uitests.WorkbenchTest.ui;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.lanritro.x4frontend.editor.customplaceholders.CustomPlaceholdersEditor;
import de.lanritro.x4frontend.editor.customplaceholders.contextmenu.operations.AddGroupOperation;
import de.lanritro.x4frontend.editor.customplaceholders.contextmenu.operations.AddPlaceholderKeyOperation;
import de.lanritro.x4frontend.server.service.legacy.LegacyService;
import de.lanritro.x4frontend.server.service.placeholder.beans.Group;
import de.lanritro.x4frontend.server.service.placeholder.beans.Key;
import de.lanritro.x4frontend.server.service.placeholder.beans.KeyType;
import de.lanritro.x4frontend.server.service.placeholder.beans.Placeholder;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.IHandlerService;
import org.junit.jupiter.api.Test;

/** The custom placeholders editor, opened by its command, edited by its operations, saved to the server. */
class PlaceholdersUiTest {

	@Test
	void aGroupAndAKeyAddedInTheEditorAreSavedOnTheServer() throws Exception {
		CustomPlaceholdersEditor editor = ui(() -> {
			PlatformUI.getWorkbench().getService(IHandlerService.class).executeCommand("de.lanritro.x4frontend.command.OpenPlaceholdersConfig", null);
			return assertInstanceOf(CustomPlaceholdersEditor.class, page().getActiveEditor());
		});

		ui(() -> {
			Placeholder root = (Placeholder) ((Object[]) editor.getTreeViewer().getInput())[0];
			editor.getTreeViewer().setSelection(new StructuredSelection(root));
			editor.getExecutor().execute(new AddGroupOperation(root, "shop"));
			Group group = (Group) editor.getTreeViewer().getStructuredSelection().getFirstElement();
			Key key = new Key();
			key.setName("url");
			key.setType(KeyType.STRING.getType());
			key.setValue("http://shop");
			editor.getExecutor().execute(new AddPlaceholderKeyOperation(group, key));
			assertTrue(editor.isDirty());
			editor.doSave(null);
			assertFalse(editor.isDirty());
			return page().closeEditor(editor, false);
		});

		Key saved = LegacyService.INSTANCE.getCustomPlaceholders().getGroup("shop").findFirst().orElseThrow().getPlaceholders().get(0);
		assertEquals("url", saved.getName());
		assertEquals("http://shop", saved.getValue());
	}

	private static IWorkbenchPage page() {
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
	}
}
