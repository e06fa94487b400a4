/*
 * Works the XSLT mapping editor end to end. An instance file and a schema are dropped onto its
 * source and target trees, then a source node is dropped onto a target node to make a mapping, and
 * the stylesheet is saved, validated and transformed through workbench commands. drop imitates SWT
 * drag and drop by calling the tree's drop listeners directly with a hand-built event, so no real
 * mouse drag is needed. The static helpers are package-visible, and template is also used by
 * NewFileUiTest. The two preferences the test changes are restored in finally, and all editors are
 * closed unsaved.
 */
package de.lanritro.x4frontend.uitests;

import static de.lanritro.x4frontend.uitests.WorkbenchTest.ui;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.command.handler.ValidateMappingHandler;
import de.lanritro.x4frontend.editor.xslt.FEXSLTEditor;
import de.lanritro.x4frontend.editor.xslt.FEXSLTEditorMultiPage;
import de.lanritro.x4frontend.model.FileTypes;
import de.lanritro.x4frontend.server.fs.RepositoryFile;
import de.lanritro.x4frontend.view.output.OutputView;
import de.lanritro.x4frontend.view.repositorynavigator.model.NavigatorFileTreeItem;
import de.lanritro.x4frontend.wizard.create.CreateFileHelper;
import de.lanritro.xslteditor.core.model.xml.Node;
import de.lanritro.xslteditor.core.model.xslt.Doc;
import de.lanritro.xslteditor.core.ui.lineviewer.LineViewer;
import de.lanritro.xslteditor.core.ui.lineviewer.SearchableTreeViewer;

import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.nio.charset.StandardCharsets;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.DropTargetListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.IHandlerService;
import org.junit.jupiter.api.Test;

/** The XSLT mapping editor as a user drives it: schemas and a mapping dropped, saved, validated and run. */
class MappingEditorUiTest {

	/**
	 * The project that EditorUi.put receives for every file this test creates.
	 */
	static final String PROJECT = "mappings";

	/** Drops the dragged selection on the node (null: the tree itself) through the drop listener the editor put on the tree. */
	static boolean drop(SearchableTreeViewer viewer, Object target, ISelection dragged) throws Exception {
		// SWT keeps a control's DropTarget in its data under DND.DROP_TARGET_KEY, which is how the
		// editor's listeners are found.
		Tree tree = (Tree) viewer.getControl();
		DropTarget dropTarget = (DropTarget) tree.getData(DND.DROP_TARGET_KEY);
		// DropTargetEvent is built from a DNDEvent, which is not visible outside SWT's dnd
		// package, so one is made by reflection with setAccessible.
		Class<?> dndEvent = Class.forName("org.eclipse.swt.dnd.DNDEvent");
		Constructor<?> newDndEvent = dndEvent.getDeclaredConstructor();
		newDndEvent.setAccessible(true);
		Event e = (Event) newDndEvent.newInstance();
		e.widget = dropTarget;
		e.display = tree.getDisplay();
		Constructor<DropTargetEvent> newEvent = DropTargetEvent.class.getConstructor(dndEvent);
		DropTargetEvent event = newEvent.newInstance(e);
		// Nested nodes have tree items only once they are expanded, so everything is expanded
		// before testFindItem looks up the target.
		viewer.expandAll();
		TreeItem item = target == null ? null : (TreeItem) viewer.testFindItem(target);
		// With no target, a zero-size rectangle at (1,1) places the drop one pixel inside the
		// tree's top-left corner.
		Rectangle bounds = item == null ? new Rectangle(1, 1, 0, 0) : item.getBounds();
		// Drop events carry display coordinates, so the item's centre is converted; bounds
		// (10,20,100,18) give the tree point (60,29) before conversion.
		Point p = tree.toDisplay(bounds.x + bounds.width / 2, bounds.y + bounds.height / 2);
		event.x = p.x;
		event.y = p.y;
		event.item = item;
		// The data is offered as a local selection transfer. The same selection is also set on the
		// transfer itself, so listeners that read it from there see what event.data holds.
		event.dataTypes = LocalSelectionTransfer.getTransfer().getSupportedTypes();
		event.currentDataType = event.dataTypes[0];
		// All three operations are offered and copy is proposed; a listener may change detail to
		// refuse the drop or pick another operation.
		event.operations = DND.DROP_COPY | DND.DROP_MOVE | DND.DROP_LINK;
		event.detail = DND.DROP_COPY;
		event.data = dragged;
		LocalSelectionTransfer.getTransfer().setSelection(dragged);
		try {
			// Each listener gets enter, over, accept and drop in that order; if dragOver leaves
			// DROP_NONE, the method returns false without dropping.
			for (DropTargetListener listener : dropTarget.getDropListeners()) {
				listener.dragEnter(event);
				listener.dragOver(event);
				if (event.detail == DND.DROP_NONE) {
					return false;
				}
				listener.dropAccept(event);
				listener.drop(event);
			}
			// True only when detail is still something other than DROP_NONE after the drop calls.
			return event.detail != DND.DROP_NONE;
		} finally {
			// Cleared even on failure, so no later drag sees this selection.
			LocalSelectionTransfer.getTransfer().setSelection(null);
		}
	}

	/** The content a new file of the type starts with. */
	static String template(FileTypes type) throws Exception {
		// Reads the template resource through CreateFileHelper, as file creation does, and decodes
		// it as UTF-8.
		try (InputStream is = CreateFileHelper.getInputStream(type.getDefaultTemplate())) {
			return new String(is.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/**
	 * A one-element tree selection holding a navigator file item, the kind of selection a file
	 * dragged from the repository navigator carries.
	 */
	static TreeSelection navigatorSelection(RepositoryFile file) {
		return new TreeSelection(new TreePath(new Object[] { new NavigatorFileTreeItem(file.getProject(), file.getPath(), null) }));
	}

	/**
	 * Finds the first child with this local name, skipping nameless nodes; throws
	 * NoSuchElementException when there is none.
	 */
	static Node child(Node parent, String name) {
		return parent.getChildren().stream().filter(n -> n.getName() != null && name.equals(n.getName().getLocalPart())).findFirst().orElseThrow();
	}

	/**
	 * Runs the command through the handler service with no trigger event and returns the handler's
	 * result, which callers cast.
	 */
	static Object execute(String commandId) {
		return ui(() -> PlatformUI.getWorkbench().getService(IHandlerService.class).executeCommand(commandId, null));
	}

	@Test
	void aMappingMadeByDragAndDropIsSavedValidatedAndTransformed() throws Exception {
		// The plugin's preference store, changed here and reset in finally.
		IPreferenceStore store = FrontEnd.getDefault().getPreferenceStore();
		RepositoryFile xsl = EditorUi.put(PROJECT, "order2invoice.xsl", template(FileTypes.MAPPING));
		RepositoryFile input = EditorUi.put(PROJECT, "order.xml", "<order><id>42</id><customer>Ann</customer></order>");
		RepositoryFile schema = EditorUi.put(PROJECT, "invoice.xsd", "<xs:schema xmlns:xs=\"http://www.w3.org/2001/XMLSchema\">"
				+ "<xs:element name=\"invoice\"><xs:complexType><xs:sequence><xs:element name=\"number\" type=\"xs:string\"/>"
				+ "</xs:sequence></xs:complexType></xs:element></xs:schema>");
		// as after "drop the structure, don't ask again" in the drop dialog; transformed on this machine
		store.setValue("DndAlwaysAsk", false);
		store.setValue("AlwaysTransformLocally", true);
		try {
			FEXSLTEditorMultiPage editor = EditorUi.open(xsl, FEXSLTEditorMultiPage.class);
			LineViewer lines = ui(() -> ((FEXSLTEditor) editor.getInternalEditor(0)).getLineViewer());
			Doc doc = ui(lines::getXsltDoc);

			// A null target drops onto the tree itself: the instance file onto the source side,
			// the schema onto the target side.
			assertTrue(ui(() -> drop(lines.getSourceViewer(), null, navigatorSelection(input))));
			assertTrue(ui(() -> drop(lines.getTargetViewer(), null, navigatorSelection(schema))));
			// The documents are loaded after the drops return, so the test waits until both sides
			// are set before looking up nodes.
			EditorUi.waitFor(() -> doc.getSource() != null && doc.getTarget() != null);
			Node id = ui(() -> child(doc.getSourceDocument().getRootElement(), "id"));
			Node number = ui(() -> child(doc.getTargetDocument().getRootElement(), "number"));
			// Dropping the source id node onto the target number node makes the mapping, which
			// must leave the editor dirty.
			assertTrue(ui(() -> drop(lines.getTargetViewer(), number, new StructuredSelection(id))));
			assertTrue(ui(editor::isDirty));
			ui(() -> {
				editor.doSave(new NullProgressMonitor());
				return null;
			});

			String saved = EditorUi.read(xsl);
			// The saved stylesheet must select the source path and carry the processing
			// instruction naming the source file and its root element.
			assertTrue(saved.contains("<xsl:value-of select=\"/order/id\"/>"), saved);
			assertTrue(saved.contains("<?xe-source order.xml#order?>"), saved);
			// The validation command returns a ValidationResult, whose errorMessage is shown if
			// the mapping is invalid.
			ValidateMappingHandler.ValidationResult valid = (ValidateMappingHandler.ValidationResult) execute("de.lanritro.xe.ValidateMapping");
			assertTrue(valid.isValid, valid.errorMessage);

			// With AlwaysTransformLocally set, the transform runs without asking; its result lands
			// in the output view, which is polled until it has a document.
			execute("de.lanritro.x4frontend.command.TransformMapping");
			String output = EditorUi.waitFor(() -> {
				OutputView view = (OutputView) EditorUi.page().findView(OutputView.ID);
				return view == null || view.getContent().getDocument() == null ? null
						: new String(view.getContent().getDocument().getContent(), StandardCharsets.UTF_8);
			});
			// The XML declaration and all whitespace are removed before comparing, so only
			// structure and values count; 42 comes from the order's id.
			assertEquals("<invoice><number>42</number></invoice>", output.replaceAll("<\\?xml[^>]*\\?>|\\s", ""));
		} finally {
			// setToDefault restores both preferences even when an assertion above failed.
			store.setToDefault("DndAlwaysAsk");
			store.setToDefault("AlwaysTransformLocally");
			ui(() -> EditorUi.page().closeAllEditors(false));
		}
	}
}
