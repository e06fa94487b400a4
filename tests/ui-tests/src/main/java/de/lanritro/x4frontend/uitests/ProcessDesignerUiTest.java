package de.lanritro.x4frontend.uitests;

import static de.lanritro.x4frontend.uitests.WorkbenchTest.ui;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.lanritro.x4.server.shared.project.beans.Project;
import de.lanritro.x4.server.shared.project.beans.ProjectType;
import de.lanritro.x4frontend.editor.processdesigner.BpmEditor;
import de.lanritro.x4frontend.editor.processdesigner.ProcessDesignerEditor;
import de.lanritro.x4frontend.editor.processdesigner.ProcessLandscapeEditor;
import de.lanritro.x4frontend.editor.processdesigner.WrfEditor;
import de.lanritro.x4frontend.model.BaseModel;
import de.lanritro.x4frontend.model.BpmParser;
import de.lanritro.x4frontend.model.FileTypes;
import de.lanritro.x4frontend.model.Parser;
import de.lanritro.x4frontend.model.ProcessLandscapeParser;
import de.lanritro.x4frontend.model.process.WorkflowProcessModel;
import de.lanritro.x4frontend.server.fs.RepositoryFile;
import de.lanritro.x4frontend.server.io.RepositoryInputStream;
import de.lanritro.x4frontend.server.service.project.ProjectRepository;
import de.lanritro.x4frontend.util.Utils;
import de.lanritro.x4frontend.wizard.create.CreateFileHelper;

import java.util.Optional;
import java.util.stream.Stream;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.palette.CombinedTemplateCreationEntry;
import org.eclipse.gef.palette.PaletteContainer;
import org.eclipse.gef.palette.PaletteRoot;
import org.eclipse.gef.requests.CreateRequest;
import org.eclipse.gef.requests.CreationFactory;
import org.eclipse.gef.tools.CreationTool;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.Arguments;
import org.junit.jupiter.params.provider.MethodSource;

/** A process opened from the navigator shows its diagram and palette; an edit is saved back to the server. */
class ProcessDesignerUiTest {

	static Stream<Arguments> processes() {
		return Stream.of(Arguments.of(FileTypes.BPMPROCESS, ProjectType.BPM, BpmEditor.class, new BpmParser(true)),
				Arguments.of(FileTypes.PROCESS, ProjectType.ESB, WrfEditor.class, new Parser(true)),
				Arguments.of(FileTypes.PROCESSLANDSCAPE, ProjectType.BPM, ProcessLandscapeEditor.class, new ProcessLandscapeParser(true)));
	}

	@ParameterizedTest
	@MethodSource("processes")
	void aProcessOpenedFromTheNavigatorIsEditedAndSavedBack(FileTypes type, ProjectType projectType,
			Class<? extends ProcessDesignerEditor> editorClass, Parser parser) throws Exception {
		Project project = ProjectRepository.INSTANCE.createProject("designer_" + type.name().toLowerCase(), projectType);
		RepositoryFile file = CreateFileHelper.createFile(new RepositoryFile(project, project.getProjectRootRepositoryPath()),
				"Edited" + type.getDefaultTemplateFileExtension(), new Path(type.getDefaultTemplate()), Optional.empty());

		ProcessDesignerEditor editor = EditorUi.open(file, editorClass);

		GraphicalViewer viewer = editor.getGraphicalViewer();
		BaseModel created = ui(() -> {
			((GraphicalEditPart) viewer.getContents()).getFigure().getUpdateManager().performUpdate();
			assertEquals(editor.getModel().getChildren().size(), viewer.getContents().getChildren().size());
			viewer.getContents().getChildren().forEach(part -> assertDrawn(((GraphicalEditPart) part).getFigure()));

			PaletteRoot palette = viewer.getEditDomain().getPaletteViewer().getPaletteRoot();
			CreationFactory factory = (CreationFactory) firstTemplateEntry(palette).getToolProperty(CreationTool.PROPERTY_CREATION_FACTORY);
			CreateRequest create = new CreateRequest();
			create.setFactory(factory);
			create.setLocation(new Point(300, 200));
			Command command = viewer.getContents().getCommand(create);
			assertTrue(command != null && command.canExecute(), "the diagram accepts the palette's first component");
			viewer.getEditDomain().getCommandStack().execute(command);
			assertTrue(editor.isDirty());
			return (BaseModel) create.getNewObject();
		});
		int before = ui(() -> {
			GraphicalEditPart part = (GraphicalEditPart) viewer.getEditPartRegistry().get(created);
			part.getFigure().getUpdateManager().performUpdate();
			assertDrawn(part.getFigure());
			editor.doSave(new NullProgressMonitor());
			assertFalse(editor.isDirty());
			return editor.getModel().getChildren().size() - 1;
		});

		WorkflowProcessModel saved = ui(() -> {
			try (RepositoryInputStream in = new RepositoryInputStream(file)) {
				return parser.parse(Utils.readXML(in), file);
			}
		});
		assertEquals(before + 1, saved.getChildren().size());
		ui(() -> EditorUi.page().closeEditor(editor, false));
	}

	private static void assertDrawn(IFigure figure) {
		assertTrue(figure.isShowing() && !figure.getBounds().isEmpty(), figure + " is drawn");
	}

	private static CombinedTemplateCreationEntry firstTemplateEntry(PaletteContainer container) {
		for (Object entry : container.getChildren()) {
			if (entry instanceof CombinedTemplateCreationEntry)
				return (CombinedTemplateCreationEntry) entry;
			if (entry instanceof PaletteContainer && firstTemplateEntry((PaletteContainer) entry) != null)
				return firstTemplateEntry((PaletteContainer) entry);
		}
		return null;
	}
}
