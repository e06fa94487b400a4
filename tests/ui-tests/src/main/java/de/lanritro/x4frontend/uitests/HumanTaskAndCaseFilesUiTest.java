/*
 * Drives two process-designer scenarios in the running workbench. Each one builds its files in a
 * BPM project through CreateFileHelper or the repository, then opens the .bpm in a BpmEditor.
 * Every widget step goes through WorkbenchTest.ui, which runs the block and returns its value.
 * After saving, each test reads the .bpm back through a RepositoryInputStream and parses it with a
 * new BpmParser, so the assertions check what was written rather than the model the editor still
 * holds. Editors are closed without saving at the end of each test, so the next test starts with
 * an empty page.
 */
package de.lanritro.x4frontend.uitests;

import static de.lanritro.x4frontend.uitests.WorkbenchTest.all;
import static de.lanritro.x4frontend.uitests.WorkbenchTest.button;
import static de.lanritro.x4frontend.uitests.WorkbenchTest.editorOf;
import static de.lanritro.x4frontend.uitests.WorkbenchTest.open;
import static de.lanritro.x4frontend.uitests.WorkbenchTest.openDialog;
import static de.lanritro.x4frontend.uitests.WorkbenchTest.page;
import static de.lanritro.x4frontend.uitests.WorkbenchTest.press;
import static de.lanritro.x4frontend.uitests.WorkbenchTest.ui;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.lanritro.x4.server.shared.casemanagement.casestates.CaseState;
import de.lanritro.x4.server.shared.project.beans.Project;
import de.lanritro.x4.server.shared.project.beans.ProjectType;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.editor.processdesigner.BpmEditor;
import de.lanritro.x4frontend.model.BpmParser;
import de.lanritro.x4frontend.model.FileTypes;
import de.lanritro.x4frontend.model.component.bpm.casemanagement.HumanTaskComponentModel;
import de.lanritro.x4frontend.model.component.bpm.event.EndEventComponent;
import de.lanritro.x4frontend.model.process.WorkflowProcessModel;
import de.lanritro.x4frontend.server.fs.RepositoryFile;
import de.lanritro.x4frontend.server.io.RepositoryInputStream;
import de.lanritro.x4frontend.server.service.project.ProjectRepository;
import de.lanritro.x4frontend.ui.dialog.filedialogs.FileSelectionDialog;
import de.lanritro.x4frontend.util.Utils;
import de.lanritro.x4frontend.view.repositorynavigator.model.NavigatorTreeItem;
import de.lanritro.x4frontend.wizard.create.CreateFileHelper;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.stream.Stream;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.RequestConstants;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.views.properties.IPropertySheetEntry;
import org.eclipse.ui.views.properties.PropertySheet;
import org.junit.jupiter.api.Test;

/**
 * The case files below a .bpm as its components use them: a human task, opened as a double click does, asks for its
 * human-task file, which is saved with the process and opened next time; an end event's case state is one of the
 * states of the process's .state file, chosen in the property sheet and saved with the process.
 */
class HumanTaskAndCaseFilesUiTest {

	@Test
	void aHumanTaskIsGivenItsFileBelowTheProcessSavedAndOpensIt() throws Exception {
		Project project = WorkbenchTest.project("HumanTasks", ProjectType.BPM);
		// The task file gets the .bpm file as its parent, so it sits below the process in the
		// repository, which is where the file dialog is expected to offer it.
		RepositoryFile bpm = CreateFileHelper.createFile(new RepositoryFile(project, project.getProjectRootRepositoryPath()),
				"Tasks" + FileTypes.BPMPROCESS.getDefaultTemplateFileExtension(), new Path(FileTypes.BPMPROCESS.getDefaultTemplate()), Optional.empty());
		RepositoryFile task = CreateFileHelper.createFile(bpm, "Approve" + FileTypes.HUMAN_TASK.getDefaultTemplateFileExtension(),
				new Path(FileTypes.HUMAN_TASK.getDefaultTemplate()), Optional.empty());
		// assertInstanceOf checks that the .bpm opens in the process designer and also casts the
		// editor for the later calls.
		BpmEditor editor = assertInstanceOf(BpmEditor.class, open(bpm));
		// This edit part is kept because its model is the component whose document property is
		// checked, and it is sent REQ_OPEN twice: once to choose the file, once to open it.
		EditPart part = EditorUi.createFromPalette(editor.getGraphicalViewer(), HumanTaskComponentModel.class);

		// REQ_OPEN is the request a double click sends; because no file is assigned yet, it should
		// bring up the file selection dialog, whose shell openDialog returns.
		Shell dialog = openDialog(() -> part.performRequest(new Request(RequestConstants.REQ_OPEN)));
		ui(() -> {
			// The task file lies below the process node and not at the top level, so every tree
			// item is visited through withChildren; the match is by file name, and the error names
			// the file when it is not offered.
			Object item = Arrays.stream(all(dialog, Tree.class).get(0).getItems()).flatMap(HumanTaskAndCaseFilesUiTest::withChildren)
					.map(TreeItem::getData).filter(d -> d instanceof NavigatorTreeItem && task.getName().equals(((NavigatorTreeItem) d).getFile().getName()))
					.findFirst().orElseThrow(() -> new AssertionError(task.getName() + " is not offered"));
			((FileSelectionDialog) dialog.getData()).getViewer().setSelection(new StructuredSelection(item), true);
			// The file is selected through the dialog's viewer (with reveal) rather than the tree
			// widget, then OK assigns it to the component.
			return press(button(dialog, IDialogConstants.OK_ID));
		});
		// Dirty before the save shows that choosing the file changed the process; clean afterwards
		// shows that doSave completed.
		String document = ui(() -> {
			assertTrue(editor.isDirty());
			editor.doSave(new NullProgressMonitor());
			assertFalse(editor.isDirty());
			return (String) ((HumanTaskComponentModel) part.getModel()).getPropertyValue("component.document");
		});
		// Only the suffix is compared, so any prefix the component stores ahead of the repository
		// path does not matter.
		assertTrue(document.endsWith(task.getPath().toRepositoryPathString()), document);

		WorkflowProcessModel saved = ui(() -> {
			try (RepositoryInputStream in = new RepositoryInputStream(bpm)) {
				return new BpmParser(true).parse(Utils.readXML(in), bpm);
			}
		});
		// The first human task of the parsed file must hold the same document value, so the
		// assignment survives a save and reload.
		assertEquals(document, saved.getChildren().stream().filter(HumanTaskComponentModel.class::isInstance).findFirst().orElseThrow()
				.getPropertyValue("component.document"));

		// With a file now assigned, the same request should open the task file in an editor
		// instead of the dialog; editorOf finds that editor by file name.
		ui(() -> {
			part.performRequest(new Request(RequestConstants.REQ_OPEN));
			return null;
		});
		IEditorPart taskEditor = editorOf(task.getName());
		// Both editors are closed without saving; because of the &&, the process editor is closed
		// only if closing the task editor succeeded.
		ui(() -> page().closeEditor(taskEditor, false) && page().closeEditor(editor, false));
	}

	@Test
	void anEndEventTakesACaseStateOfItsProcessInThePropertySheet() throws Exception {
		Project project = WorkbenchTest.project("HumanTasks", ProjectType.BPM);
		RepositoryFile bpm = CreateFileHelper.createFile(new RepositoryFile(project, project.getProjectRootRepositoryPath()),
				"Cases" + FileTypes.BPMPROCESS.getDefaultTemplateFileExtension(), new Path(FileTypes.BPMPROCESS.getDefaultTemplate()), Optional.empty());
		// Each state gets a random UUID, so runs never share ids; only the names Open and Done are
		// compared later.
		String states = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<caseStates><caseState uuid=\"" + UUID.randomUUID() + "\" name=\"Open\"/><caseState uuid=\""
				+ UUID.randomUUID() + "\" name=\"Done\"/></caseStates>";
		// The .state file is created directly below the .bpm and carries the process's base name,
		// Cases.
		ProjectRepository.INSTANCE.createFile(bpm.getPath().resolve("Cases.state", false), new ByteArrayInputStream(states.getBytes(StandardCharsets.UTF_8)));
		BpmEditor editor = assertInstanceOf(BpmEditor.class, open(bpm));
		// The default process template is expected to contain an end event; orElseThrow fails the
		// test if it does not.
		EndEventComponent end = (EndEventComponent) editor.getModel().getFlowComponents().stream().filter(EndEventComponent.class::isInstance).findFirst().orElseThrow();

		// The property sheet is shown before the selection changes, so it is already open when the
		// end event gets selected.
		PropertySheet sheet = ui(() -> (PropertySheet) page().showView(IPageLayout.ID_PROP_SHEET));
		ui(() -> {
			page().activate(editor);
			// The end event's edit part is looked up in the viewer's registry by its model object;
			// the editor is activated first so that its selection is the one the property sheet
			// follows.
			editor.getGraphicalViewer().select((EditPart) editor.getGraphicalViewer().getEditPartRegistry().get(end));
			return null;
		});
		Tree tree = (Tree) ui(() -> sheet.getCurrentPage().getControl());
		// The search is retried until an entry shows Messages.CaseState as its display name. Each
		// pass first fires SWT.Expand on the top-level items so that children of category entries
		// exist before the search.
		IPropertySheetEntry entry = WorkbenchTest.waitFor(() -> ui(() -> {
			for (TreeItem item : tree.getItems()) {
				Event expand = new Event();
				expand.item = item;
				tree.notifyListeners(SWT.Expand, expand);
			}
			return Arrays.stream(tree.getItems()).flatMap(HumanTaskAndCaseFilesUiTest::withChildren).map(TreeItem::getData)
					.filter(d -> d instanceof IPropertySheetEntry && Messages.CaseState.equals(((IPropertySheetEntry) d).getDisplayName()))
					.map(IPropertySheetEntry.class::cast).findFirst().orElse(null);
		}));
		ui(() -> {
			// The entry's cell editor control is a composite; its first CCombo lists the process's
			// states.
			CCombo combo = all((Composite) entry.getEditor(tree).getControl(), CCombo.class).get(0);
			// The empty first item lets the state be unset; the states follow in the order of the
			// .state file.
			assertEquals(List.of("", "Open", "Done"), List.of(combo.getItems()));
			// Index 2 is Done: 0 is the empty item and 1 is Open.
			combo.select(2);
			// A programmatic select fires no listeners, so DefaultSelection is sent by hand to
			// apply the value to the property, which should make the editor dirty.
			combo.notifyListeners(SWT.DefaultSelection, new Event());
			assertTrue(editor.isDirty());
			editor.doSave(new NullProgressMonitor());
			return null;
		});

		WorkflowProcessModel saved = ui(() -> {
			try (RepositoryInputStream in = new RepositoryInputStream(bpm)) {
				return new BpmParser(true).parse(Utils.readXML(in), bpm);
			}
		});
		// After parsing, the CaseState property holds a CaseState object; its name is compared
		// because the UUIDs change on every run.
		CaseState state = (CaseState) saved.getChildren().stream().filter(EndEventComponent.class::isInstance).findFirst().orElseThrow()
				.getPropertyValue("CaseState");
		assertEquals("Done", state.getName());
		ui(() -> page().closeEditor(editor, false));
	}

	/**
	 * Flattens depth first, each item before its children and the item itself included; only tree
	 * items that already exist are visited.
	 */
	private static Stream<TreeItem> withChildren(TreeItem item) {
		return Stream.concat(Stream.of(item), Arrays.stream(item.getItems()).flatMap(HumanTaskAndCaseFilesUiTest::withChildren));
	}
}
