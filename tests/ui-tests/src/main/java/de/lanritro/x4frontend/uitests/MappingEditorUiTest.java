package de.lanritro.x4frontend.uitests;

import static de.lanritro.x4frontend.uitests.WorkbenchTest.ui;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.lanritro.x4.server.shared.project.beans.ProjectType;
import de.lanritro.x4.server.shared.project.beans.RepositoryPath;
import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.command.handler.ValidateMappingHandler;
import de.lanritro.x4frontend.editor.xslt.FEXSLTEditor;
import de.lanritro.x4frontend.editor.xslt.FEXSLTEditorMultiPage;
import de.lanritro.x4frontend.model.FileTypes;
import de.lanritro.x4frontend.server.fs.RepositoryFile;
import de.lanritro.x4frontend.server.service.perm.LoginService;
import de.lanritro.x4frontend.server.service.project.ProjectPathQueryResult;
import de.lanritro.x4frontend.server.service.project.ProjectRepository;
import de.lanritro.x4frontend.util.LargeRepositoryFileHandler;
import de.lanritro.x4frontend.view.output.OutputView;
import de.lanritro.x4frontend.view.repositorynavigator.model.NavigatorFileTreeItem;
import de.lanritro.x4frontend.wizard.create.CreateFileHelper;
import de.lanritro.xslteditor.core.model.xml.Node;
import de.lanritro.xslteditor.core.model.xslt.Doc;
import de.lanritro.xslteditor.core.ui.lineviewer.LineViewer;
import de.lanritro.xslteditor.core.ui.lineviewer.SearchableTreeViewer;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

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
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.IHandlerService;
import org.junit.jupiter.api.Test;

/** The XSLT mapping editor as a user drives it: schemas and a mapping dropped, saved, validated and run. */
class MappingEditorUiTest {

	static final String PROJECT = "mappings";

	static IWorkbenchPage page() {
		return ui(() -> PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage());
	}

	/** Creates the file on the stand-in (and the project first) and returns it as the navigator shows it. */
	static RepositoryFile create(String project, String name, InputStream content) throws Exception {
		if (ProjectRepository.INSTANCE.getProjectByName(project).isEmpty()) {
			ProjectRepository.INSTANCE.createProject(project, ProjectType.ESB);
		}
		ProjectRepository.INSTANCE.createFile(new RepositoryPath(LoginService.INSTANCE.getConnectedRepository(), project, false, name), content);
		return ProjectRepository.INSTANCE.queryProjectPath(project + "/" + name).map(ProjectPathQueryResult::toRepositoryFile).orElseThrow();
	}

	static RepositoryFile create(String project, String name, String content) throws Exception {
		return create(project, name, new ByteArrayInputStream(content.getBytes(StandardCharsets.UTF_8)));
	}

	/** Opens the file the way a double click in the repository navigator does and returns its editor. */
	static IEditorPart open(RepositoryFile file) {
		IWorkbenchPage page = page();
		ui(() -> {
			LargeRepositoryFileHandler handler = new LargeRepositoryFileHandler();
			handler.checkByteSizeAndOpenDialog(page, file, handler.getBytesFromFile(file));
			return null;
		});
		return await(() -> {
			IEditorPart editor = page.getActiveEditor();
			return editor != null && editor.getEditorInput().getName().endsWith(file.getName()) ? editor : null;
		});
	}

	/** Polls the UI thread until the call gives something other than null or false (30 s at most). */
	static <T> T await(Callable<T> call) {
		for (int i = 0; i < 300; i++) {
			T result = ui(call);
			if (result != null && !Boolean.FALSE.equals(result)) {
				return result;
			}
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
		throw new AssertionError("timed out");
	}

	/** Drops the dragged selection on the node (null: the tree itself) through the drop listener the editor put on the tree. */
	static boolean drop(SearchableTreeViewer viewer, Object target, ISelection dragged) throws Exception {
		Tree tree = (Tree) viewer.getControl();
		DropTarget dropTarget = (DropTarget) tree.getData(DND.DROP_TARGET_KEY);
		Class<?> dndEvent = Class.forName("org.eclipse.swt.dnd.DNDEvent");
		Constructor<?> newDndEvent = dndEvent.getDeclaredConstructor();
		newDndEvent.setAccessible(true);
		Event e = (Event) newDndEvent.newInstance();
		e.widget = dropTarget;
		e.display = tree.getDisplay();
		Constructor<DropTargetEvent> newEvent = DropTargetEvent.class.getConstructor(dndEvent);
		DropTargetEvent event = newEvent.newInstance(e);
		viewer.expandAll();
		TreeItem item = target == null ? null : (TreeItem) viewer.testFindItem(target);
		Rectangle bounds = item == null ? new Rectangle(1, 1, 0, 0) : item.getBounds();
		Point p = tree.toDisplay(bounds.x + bounds.width / 2, bounds.y + bounds.height / 2);
		event.x = p.x;
		event.y = p.y;
		event.item = item;
		event.dataTypes = LocalSelectionTransfer.getTransfer().getSupportedTypes();
		event.currentDataType = event.dataTypes[0];
		event.operations = DND.DROP_COPY | DND.DROP_MOVE | DND.DROP_LINK;
		event.detail = DND.DROP_COPY;
		event.data = dragged;
		LocalSelectionTransfer.getTransfer().setSelection(dragged);
		try {
			for (DropTargetListener listener : dropTarget.getDropListeners()) {
				listener.dragEnter(event);
				listener.dragOver(event);
				if (event.detail == DND.DROP_NONE) {
					return false;
				}
				listener.dropAccept(event);
				listener.drop(event);
			}
			return event.detail != DND.DROP_NONE;
		} finally {
			LocalSelectionTransfer.getTransfer().setSelection(null);
		}
	}

	static TreeSelection navigatorSelection(RepositoryFile file) {
		return new TreeSelection(new TreePath(new Object[] { new NavigatorFileTreeItem(file.getProject(), file.getPath(), null) }));
	}

	static Node child(Node parent, String name) {
		return parent.getChildren().stream().filter(n -> n.getName() != null && name.equals(n.getName().getLocalPart())).findFirst().orElseThrow();
	}

	static Object execute(String commandId) {
		return ui(() -> PlatformUI.getWorkbench().getService(IHandlerService.class).executeCommand(commandId, null));
	}

	@Test
	void aMappingMadeByDragAndDropIsSavedValidatedAndTransformed() throws Exception {
		IPreferenceStore store = FrontEnd.getDefault().getPreferenceStore();
		RepositoryFile xsl;
		try (InputStream template = CreateFileHelper.getInputStream(FileTypes.MAPPING.getDefaultTemplate())) {
			xsl = create(PROJECT, "order2invoice.xsl", template);
		}
		RepositoryFile input = create(PROJECT, "order.xml", "<order><id>42</id><customer>Ann</customer></order>");
		RepositoryFile schema = create(PROJECT, "invoice.xsd", "<xs:schema xmlns:xs=\"http://www.w3.org/2001/XMLSchema\">"
				+ "<xs:element name=\"invoice\"><xs:complexType><xs:sequence><xs:element name=\"number\" type=\"xs:string\"/>"
				+ "</xs:sequence></xs:complexType></xs:element></xs:schema>");
		// as after "drop the structure, don't ask again" in the drop dialog; transformed on this machine
		store.setValue("DndAlwaysAsk", false);
		store.setValue("AlwaysTransformLocally", true);
		try {
			FEXSLTEditorMultiPage editor = (FEXSLTEditorMultiPage) open(xsl);
			LineViewer lines = ui(() -> ((FEXSLTEditor) editor.getInternalEditor(0)).getLineViewer());
			Doc doc = ui(lines::getXsltDoc);

			assertTrue(ui(() -> drop(lines.getSourceViewer(), null, navigatorSelection(input))));
			assertTrue(ui(() -> drop(lines.getTargetViewer(), null, navigatorSelection(schema))));
			await(() -> doc.getSource() != null && doc.getTarget() != null);
			Node id = ui(() -> child(doc.getSourceDocument().getRootElement(), "id"));
			Node number = ui(() -> child(doc.getTargetDocument().getRootElement(), "number"));
			assertTrue(ui(() -> drop(lines.getTargetViewer(), number, new StructuredSelection(id))));
			assertTrue(ui(editor::isDirty));
			ui(() -> {
				editor.doSave(new NullProgressMonitor());
				return null;
			});

			String saved = new String(ProjectRepository.INSTANCE.getFileContent(xsl.getPath()), StandardCharsets.UTF_8);
			assertTrue(saved.contains("<xsl:value-of select=\"/order/id\"/>"), saved);
			assertTrue(saved.contains("<?xe-source order.xml#order?>"), saved);
			ValidateMappingHandler.ValidationResult valid = (ValidateMappingHandler.ValidationResult) execute("de.lanritro.xe.ValidateMapping");
			assertTrue(valid.isValid, valid.errorMessage);

			execute("de.lanritro.x4frontend.command.TransformMapping");
			String output = await(() -> {
				OutputView view = (OutputView) page().findView(OutputView.ID);
				return view == null || view.getContent().getDocument() == null ? null
						: new String(view.getContent().getDocument().getContent(), StandardCharsets.UTF_8);
			});
			assertEquals("<invoice><number>42</number></invoice>", output.replaceAll("<\\?xml[^>]*\\?>|\\s", ""));
		} finally {
			store.setToDefault("DndAlwaysAsk");
			store.setToDefault("AlwaysTransformLocally");
			ui(() -> page().closeAllEditors(false));
		}
	}
}
