package de.lanritro.x4frontend.uitests;

import static de.lanritro.x4frontend.uitests.EditorUi.menu;
import static de.lanritro.x4frontend.uitests.EditorUi.open;
import static de.lanritro.x4frontend.uitests.EditorUi.page;
import static de.lanritro.x4frontend.uitests.EditorUi.put;
import static de.lanritro.x4frontend.uitests.EditorUi.read;
import static de.lanritro.x4frontend.uitests.EditorUi.waitFor;
import static de.lanritro.x4frontend.uitests.WorkbenchTest.ui;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.lanritro.common.lang.CommonMessages;
import de.lanritro.x4frontend.editor.webserviceeditor.WebserviceEditor;
import de.lanritro.x4frontend.editor.webserviceeditor.jaxb.model.Constant;
import de.lanritro.x4frontend.editor.webserviceeditor.jaxb.model.HttpService;
import de.lanritro.x4frontend.editor.webserviceeditor.jaxb.model.SoapService;
import de.lanritro.x4frontend.editor.webserviceeditor.ui.listener.WsdlProcessPathDropTargetAdapter;
import de.lanritro.x4frontend.server.fs.RepositoryFile;

import java.util.Arrays;
import java.util.Objects;

import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.ViewerDropAdapter;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;

/** The web service editor on a .wsinc file of the server: a service added through its context menu, then saved. */
class WebserviceEditorUiTest {

	@Test
	void aServiceAddedFromTheContextMenuIsSavedToTheServer() throws Exception {
		RepositoryFile wsinc = put("ws", "Orders.wsinc", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Constant value=\"orders\"/>\n");
		WebserviceEditor editor = open(wsinc, WebserviceEditor.class);

		ui(() -> {
			editor.getTreeViewer().setSelection(new StructuredSelection(editor.getTreeViewer().getTree().getItem(0).getData()), true);
			menu(editor.getTreeViewer().getTree(), CommonMessages.Add_Rest_Service);
			return null;
		});
		assertInstanceOf(HttpService.class, ui(() -> editor.getTreeViewer().getStructuredSelection().getFirstElement()));
		assertTrue(waitFor(editor::isDirty));
		ui(() -> page().saveEditor(editor, false));

		assertFalse(ui(editor::isDirty));
		String saved = read(wsinc);
		assertTrue(saved.matches("(?s).*<Constant value=\"orders\"[^>]*>\\s*<Service type=\"Http\".*"), saved);
	}

	/** A process file dragged from the navigator onto the Process field of a SOAP service in PROCESS mode becomes its process. */
	@Test
	void aProcessDroppedOnTheSoapServicesProcessFieldIsSet() throws Exception {
		RepositoryFile bpm = put("ws", "Order.bpm", "<process/>");
		RepositoryFile wsinc = put("ws", "Soap.wsinc", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
				+ "<Constant value=\"soap\"><Service type=\"Soap\"><Wsdl mode=\"PROCESS\" url=\"none\"/></Service></Constant>\n");
		WebserviceEditor editor = open(wsinc, WebserviceEditor.class);
		SoapService soap = ui(() -> (SoapService) ((Constant) editor.getTreeViewer().getTree().getItem(0).getData()).getService());
		// the drop listener the editor put on the Process field when it showed the selected service
		ViewerDropAdapter field = ui(() -> {
			editor.getTreeViewer().setSelection(new StructuredSelection(soap), true);
			return EditorUi.widgets(editor.getTreeViewer().getTree().getShell(), Text.class).stream()
					.map(t -> (DropTarget) t.getData(DND.DROP_TARGET_KEY)).filter(Objects::nonNull).flatMap(t -> Arrays.stream(t.getDropListeners()))
					.filter(WsdlProcessPathDropTargetAdapter.class::isInstance).map(ViewerDropAdapter.class::cast).findFirst().orElseThrow();
		});
		LocalSelectionTransfer.getTransfer().setSelection(MappingEditorUiTest.navigatorSelection(bpm));
		try {
			// a text field has no items, so the drop adapter gets no target element
			assertTrue(ui(() -> field.validateDrop(null, DND.DROP_MOVE, LocalSelectionTransfer.getTransfer().getSupportedTypes()[0])
					&& field.performDrop(null)));
		} finally {
			LocalSelectionTransfer.getTransfer().setSelection(null);
		}
		assertEquals(bpm.getPath().toX4dbUrl().toString(), ui(() -> soap.getWsdl().getUrl()));
		assertTrue(ui(editor::isDirty));
		ui(() -> page().closeEditor(editor, false));
	}
}
