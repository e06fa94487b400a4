/*
 * Drives the web service editor on a server .wsinc file the way a user does. It stores a minimal
 * Constant file, opens it, selects the tree's first node and adds a REST service from the context
 * menu, as the class comment states. It then saves through the workbench page and reads the file
 * back to check that the new Http service was written as the Constant's first child.
 */
package de.lanritro.x4frontend.uitests;

import static de.lanritro.x4frontend.uitests.EditorUi.menu;
import static de.lanritro.x4frontend.uitests.EditorUi.open;
import static de.lanritro.x4frontend.uitests.EditorUi.page;
import static de.lanritro.x4frontend.uitests.EditorUi.put;
import static de.lanritro.x4frontend.uitests.EditorUi.read;
import static de.lanritro.x4frontend.uitests.EditorUi.waitFor;
import static de.lanritro.x4frontend.uitests.WorkbenchTest.ui;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.lanritro.common.lang.CommonMessages;
import de.lanritro.x4frontend.editor.webserviceeditor.WebserviceEditor;
import de.lanritro.x4frontend.editor.webserviceeditor.jaxb.model.HttpService;
import de.lanritro.x4frontend.server.fs.RepositoryFile;

import org.eclipse.jface.viewers.StructuredSelection;
import org.junit.jupiter.api.Test;

/** The web service editor on a .wsinc file of the server: a service added through its context menu, then saved. */
class WebserviceEditorUiTest {

	@Test
	void aServiceAddedFromTheContextMenuIsSavedToTheServer() throws Exception {
		// The file holds only an empty Constant element, so the tree's first item is the node the
		// service is added to.
		RepositoryFile wsinc = put("ws", "Orders.wsinc", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Constant value=\"orders\"/>\n");
		WebserviceEditor editor = open(wsinc, WebserviceEditor.class);

		ui(() -> {
			// A real selection is set, with reveal true, so the menu acts on the first item as it
			// would after a click.
			editor.getTreeViewer().setSelection(new StructuredSelection(editor.getTreeViewer().getTree().getItem(0).getData()), true);
			menu(editor.getTreeViewer().getTree(), CommonMessages.Add_Rest_Service);
			return null;
		});
		// The selection is expected to move to the new node, which must be an HttpService.
		assertInstanceOf(HttpService.class, ui(() -> editor.getTreeViewer().getStructuredSelection().getFirstElement()));
		// Polled rather than checked once, so a dirty flag that is set later is still seen.
		assertTrue(waitFor(editor::isDirty));
		// False saves without asking for confirmation.
		ui(() -> page().saveEditor(editor, false));

		assertFalse(ui(editor::isDirty));
		String saved = read(wsinc);
		// [^>]* allows other attributes on the Constant start tag; the Http service must follow it
		// with only whitespace in between.
		assertTrue(saved.matches("(?s).*<Constant value=\"orders\"[^>]*>\\s*<Service type=\"Http\".*"), saved);
	}
}
