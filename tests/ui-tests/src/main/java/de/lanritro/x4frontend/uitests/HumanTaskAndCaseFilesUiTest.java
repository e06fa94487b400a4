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

import de.lanritro.x4.server.shared.project.beans.Project;
import de.lanritro.x4.server.shared.project.beans.ProjectType;
import de.lanritro.x4frontend.editor.processdesigner.BpmEditor;
import de.lanritro.x4frontend.model.BpmParser;
import de.lanritro.x4frontend.model.FileTypes;
import de.lanritro.x4frontend.model.component.bpm.casemanagement.HumanTaskComponentModel;
import de.lanritro.x4frontend.model.process.WorkflowProcessModel;
import de.lanritro.x4frontend.server.fs.RepositoryFile;
import de.lanritro.x4frontend.server.io.RepositoryInputStream;
import de.lanritro.x4frontend.ui.dialog.filedialogs.FileSelectionDialog;
import de.lanritro.x4frontend.util.Utils;
import de.lanritro.x4frontend.view.repositorynavigator.model.NavigatorTreeItem;
import de.lanritro.x4frontend.wizard.create.CreateFileHelper;

import java.util.Arrays;
import java.util.Optional;
import java.util.stream.Stream;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.Request;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.palette.CombinedTemplateCreationEntry;
import org.eclipse.gef.palette.PaletteContainer;
import org.eclipse.gef.requests.CreateRequest;
import org.eclipse.gef.requests.CreationFactory;
import org.eclipse.gef.tools.CreationTool;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IEditorPart;
import org.junit.jupiter.api.Test;

/**
 * A human task of a .bpm, opened as a double click does: with no file yet it asks for a human-task file below the
 * process, which is saved with the process; opened again, it opens that file.
 */
class HumanTaskAndCaseFilesUiTest {

	@Test
	void aHumanTaskIsGivenItsFileBelowTheProcessSavedAndOpensIt() throws Exception {
		Project project = WorkbenchTest.project("HumanTasks", ProjectType.BPM);
		RepositoryFile bpm = CreateFileHelper.createFile(new RepositoryFile(project, project.getProjectRootRepositoryPath()),
				"Tasks" + FileTypes.BPMPROCESS.getDefaultTemplateFileExtension(), new Path(FileTypes.BPMPROCESS.getDefaultTemplate()), Optional.empty());
		RepositoryFile task = CreateFileHelper.createFile(bpm, "Approve" + FileTypes.HUMAN_TASK.getDefaultTemplateFileExtension(),
				new Path(FileTypes.HUMAN_TASK.getDefaultTemplate()), Optional.empty());
		BpmEditor editor = assertInstanceOf(BpmEditor.class, open(bpm));
		GraphicalViewer viewer = editor.getGraphicalViewer();
		EditPart part = ui(() -> {
			CreateRequest create = new CreateRequest();
			create.setFactory(humanTaskFactory(viewer.getEditDomain().getPaletteViewer().getPaletteRoot()));
			create.setLocation(new Point(300, 200));
			viewer.getEditDomain().getCommandStack().execute(viewer.getContents().getCommand(create));
			return (EditPart) viewer.getEditPartRegistry().get(create.getNewObject());
		});

		Shell dialog = openDialog(() -> part.performRequest(new Request(RequestConstants.REQ_OPEN)));
		ui(() -> {
			Object item = Arrays.stream(all(dialog, Tree.class).get(0).getItems()).flatMap(HumanTaskAndCaseFilesUiTest::withChildren)
					.map(TreeItem::getData).filter(d -> d instanceof NavigatorTreeItem && task.getName().equals(((NavigatorTreeItem) d).getFile().getName()))
					.findFirst().orElseThrow(() -> new AssertionError(task.getName() + " is not offered"));
			((FileSelectionDialog) dialog.getData()).getViewer().setSelection(new StructuredSelection(item), true);
			return press(button(dialog, IDialogConstants.OK_ID));
		});
		String document = ui(() -> {
			assertTrue(editor.isDirty());
			editor.doSave(new NullProgressMonitor());
			assertFalse(editor.isDirty());
			return (String) ((HumanTaskComponentModel) part.getModel()).getPropertyValue("component.document");
		});
		assertTrue(document.endsWith(task.getPath().toRepositoryPathString()), document);

		WorkflowProcessModel saved = ui(() -> {
			try (RepositoryInputStream in = new RepositoryInputStream(bpm)) {
				return new BpmParser(true).parse(Utils.readXML(in), bpm);
			}
		});
		assertEquals(document, saved.getChildren().stream().filter(HumanTaskComponentModel.class::isInstance).findFirst().orElseThrow()
				.getPropertyValue("component.document"));

		ui(() -> {
			part.performRequest(new Request(RequestConstants.REQ_OPEN));
			return null;
		});
		IEditorPart taskEditor = editorOf(task.getName());
		ui(() -> page().closeEditor(taskEditor, false) && page().closeEditor(editor, false));
	}

	private static Stream<TreeItem> withChildren(TreeItem item) {
		return Stream.concat(Stream.of(item), Arrays.stream(item.getItems()).flatMap(HumanTaskAndCaseFilesUiTest::withChildren));
	}

	private static CreationFactory humanTaskFactory(PaletteContainer container) {
		for (Object entry : container.getChildren()) {
			if (entry instanceof CombinedTemplateCreationEntry) {
				CreationFactory factory = (CreationFactory) ((CombinedTemplateCreationEntry) entry).getToolProperty(CreationTool.PROPERTY_CREATION_FACTORY);
				if (factory.getNewObject() instanceof HumanTaskComponentModel) {
					return factory;
				}
			} else if (entry instanceof PaletteContainer && humanTaskFactory((PaletteContainer) entry) != null) {
				return humanTaskFactory((PaletteContainer) entry);
			}
		}
		return null;
	}
}
