/*
 * Opens process files through EditorUi and checks that the editor builds the matching diagram from
 * them. The parameterized test creates a file from each kind's default template, adds the
 * palette's first component, saves, and parses the saved file with that kind's parser. The import
 * test passes a BPMN document through the legacy import service and opens the resulting Workflow
 * as a .bpm. The branch test writes a workflow by hand. Viewer and editor work runs inside
 * ui(...), and every test closes its editor without saving before it ends.
 */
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
import de.lanritro.x4frontend.model.component.FlowComponentModel;
import de.lanritro.x4frontend.model.connection.Branch;
import de.lanritro.x4frontend.model.process.WorkflowProcessModel;
import de.lanritro.x4frontend.server.fs.RepositoryFile;
import de.lanritro.x4frontend.server.io.RepositoryInputStream;
import de.lanritro.x4frontend.server.service.ServiceResponse;
import de.lanritro.x4frontend.server.service.legacy.LegacyService;
import de.lanritro.x4frontend.server.service.project.ProjectRepository;
import de.lanritro.x4frontend.util.Utils;
import de.lanritro.x4frontend.wizard.create.CreateFileHelper;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;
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
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.Arguments;
import org.junit.jupiter.params.provider.MethodSource;

/** A process opened from the navigator shows its diagram and palette; an edit is saved back to the server. */
class ProcessDesignerUiTest {

	/**
	 * Each row pairs a file type with the project type it lives in, the editor class expected to
	 * open it and the parser that reads its saved XML.
	 */
	static Stream<Arguments> processes() {
		return Stream.of(Arguments.of(FileTypes.BPMPROCESS, ProjectType.BPM, BpmEditor.class, new BpmParser(true)),
				Arguments.of(FileTypes.PROCESS, ProjectType.ESB, WrfEditor.class, new Parser(true)),
				Arguments.of(FileTypes.PROCESSLANDSCAPE, ProjectType.BPM, ProcessLandscapeEditor.class, new ProcessLandscapeParser(true)));
	}

	@ParameterizedTest
	@MethodSource("processes")
	void aProcessOpenedFromTheNavigatorIsEditedAndSavedBack(FileTypes type, ProjectType projectType,
			Class<? extends ProcessDesignerEditor> editorClass, Parser parser) throws Exception {
		// The project name comes from the file type, so each row creates a project of its own.
		Project project = ProjectRepository.INSTANCE.createProject("designer_" + type.name().toLowerCase(), projectType);
		RepositoryFile file = CreateFileHelper.createFile(new RepositoryFile(project, project.getProjectRootRepositoryPath()),
				"Edited" + type.getDefaultTemplateFileExtension(), new Path(type.getDefaultTemplate()), Optional.empty());

		ProcessDesignerEditor editor = EditorUi.open(file, editorClass);

		GraphicalViewer viewer = editor.getGraphicalViewer();
		BaseModel created = ui(() -> {
			((GraphicalEditPart) viewer.getContents()).getFigure().getUpdateManager().performUpdate();
			// Every top-level model child must have a matching top-level edit part.
			assertEquals(editor.getModel().getChildren().size(), viewer.getContents().getChildren().size());
			viewer.getContents().getChildren().forEach(part -> assertDrawn(((GraphicalEditPart) part).getFigure()));

			PaletteRoot palette = viewer.getEditDomain().getPaletteViewer().getPaletteRoot();
			// The creation factory comes from the first template entry in a depth-first walk of
			// the palette, so the test creates whatever the palette lists first without naming its
			// class.
			CreationFactory factory = (CreationFactory) firstTemplateEntry(palette).getToolProperty(CreationTool.PROPERTY_CREATION_FACTORY);
			CreateRequest create = new CreateRequest();
			create.setFactory(factory);
			create.setLocation(new Point(300, 200));
			Command command = viewer.getContents().getCommand(create);
			assertTrue(command != null && command.canExecute(), "the diagram accepts the palette's first component");
			viewer.getEditDomain().getCommandStack().execute(command);
			assertTrue(editor.isDirty());
			// getNewObject returns the model that the factory made; the next ui call uses it to
			// find that model's edit part.
			return (BaseModel) create.getNewObject();
		});
		// before is the child count without the new component. With a template of 2 children, for
		// example, the editor holds 3, before is 2, and the parsed file must hold 3.
		int before = ui(() -> {
			GraphicalEditPart part = (GraphicalEditPart) viewer.getEditPartRegistry().get(created);
			part.getFigure().getUpdateManager().performUpdate();
			assertDrawn(part.getFigure());
			// Saving must clear the dirty flag set by the create command.
			editor.doSave(new NullProgressMonitor());
			assertFalse(editor.isDirty());
			return editor.getModel().getChildren().size() - 1;
		});

		WorkflowProcessModel saved = ui(() -> {
			try (RepositoryInputStream in = new RepositoryInputStream(file)) {
				// Parses the saved file with the row's own parser.
				return parser.parse(Utils.readXML(in), file);
			}
		});
		assertEquals(before + 1, saved.getChildren().size());
		ui(() -> EditorUi.page().closeEditor(editor, false));
	}

	/** A prefixed BPMN file as Import BPMN 2.0 converts it (each Process's Workflow a .bpm) opens from the navigator and is saved. */
	@Test
	void anImportedBpmnProcessOpensWithItsElementsAndFlows() throws Exception {
		// Five flow nodes and five sequence flows; only check has diagram bounds.
		String bpmn = "<bpmn:definitions xmlns:bpmn='http://www.omg.org/spec/BPMN/20100524/MODEL'"
				+ " xmlns:bpmndi='http://www.omg.org/spec/BPMN/20100524/DI' xmlns:dc='http://www.omg.org/spec/DD/20100524/DC'>"
				+ "<bpmn:process id='Order'><bpmn:startEvent id='in' name='Order in'/><bpmn:userTask id='check' name='Check'/>"
				+ "<bpmn:exclusiveGateway id='ok' name='OK?'/><bpmn:serviceTask id='ship' name='Ship'/><bpmn:endEvent id='end' name='Done'/>"
				+ "<bpmn:sequenceFlow id='f1' sourceRef='in' targetRef='check'/><bpmn:sequenceFlow id='f2' sourceRef='check' targetRef='ok'/>"
				+ "<bpmn:sequenceFlow id='f3' sourceRef='ok' targetRef='ship'/><bpmn:sequenceFlow id='f4' sourceRef='ok' targetRef='end'/>"
				+ "<bpmn:sequenceFlow id='f5' sourceRef='ship' targetRef='end'/></bpmn:process><bpmndi:BPMNDiagram><bpmndi:BPMNPlane bpmnElement='Order'>"
				+ "<bpmndi:BPMNShape bpmnElement='check'><dc:Bounds x='240' y='80' width='100' height='80'/></bpmndi:BPMNShape>"
				+ "</bpmndi:BPMNPlane></bpmndi:BPMNDiagram></bpmn:definitions>";
		ServiceResponse reply = LegacyService.INSTANCE.importBpmn(new ByteArrayInputStream(bpmn.getBytes(StandardCharsets.UTF_8)));
		// The reply is decoded with the charset its content type declares, and only the first
		// Process element's Workflow is kept.
		Element workflow = DocumentHelper.parseText(new String(reply.getContent(), reply.getContentType().getCharset())).getRootElement()
				.element("Process").element("Workflow");
		RepositoryFile file = EditorUi.put("designer_bpmn", "Order.bpm", workflow.asXML());
		BpmEditor editor = EditorUi.open(file, BpmEditor.class);
		ui(() -> {
			List<FlowComponentModel> components = editor.getModel().getFlowComponents();
			// The expected order follows the element order of the process. Both the user task and
			// the service task become Activity, and the exclusive gateway becomes
			// XorForkComponent.
			assertEquals("StartEventComponent Order in, Activity Check, XorForkComponent OK?, Activity Ship, EndEventComponent Done",
					components.stream().map(c -> c.getClass().getSimpleName() + " " + c.getLabel()).collect(Collectors.joining(", ")));
			// The shape's bounds are x 240, y 80; the expected location (255, 85) pins the place
			// where the import puts it.
			assertEquals(new Point(255, 85), components.get(1).getPropertyValue("baseComponent.location"));
			// The five sequence flows must come back as five source connections summed over all
			// components.
			assertEquals(5, components.stream().mapToInt(c -> c.getSourceConnections().size()).sum());
			editor.doSave(new NullProgressMonitor());
			// closeEditor's boolean result gives the lambda its return value.
			return EditorUi.page().closeEditor(editor, false);
		});
		// The file is read after the editor closes; a Transition element shows that the designer's
		// save rewrote the imported XML.
		assertTrue(EditorUi.read(file).contains("<Transition "), "saved by the designer");
	}

	/**
	 * Each row gives the file name, whose extension picks the format, the project and editor
	 * types, and the svg id and icon of the branching shape.
	 */
	static Stream<Arguments> gateways() {
		return Stream.of(Arguments.of("Branches.wrf", ProjectType.ESB, WrfEditor.class, "Element0251", "025_PD_Condition.png"),
				Arguments.of("Branches.bpm", ProjectType.BPM, BpmEditor.class, "Element0271", "827_BPM_XOR_FORK.png"));
	}

	/**
	 * Two branches out of a condition (.wrf) or an exclusive gateway (.bpm), each with the condition "x = 1 and y = 2" whose
	 * two parts share one id (as parts made in the same instant do): opened from the navigator, each branch keeps both parts.
	 */
	@ParameterizedTest
	@MethodSource("gateways")
	void eachBranchKeepsAllPartsOfAConditionWhosePartsShareAnId(String name, ProjectType projectType,
			Class<? extends ProcessDesignerEditor> editorClass, String gateway, String image) throws Exception {
		String project = "designer_branches_" + projectType.name().toLowerCase();
		// The project is reused when it exists, since both rows of a project type share it.
		if (ProjectRepository.INSTANCE.getProjectByName(project).isEmpty())
			ProjectRepository.INSTANCE.createProject(project, projectType);
		String condition = "<Conditions><complex><and><condition id='7'/><condition id='7'/></and></complex>"
				+ "<condition id='7' type='Variables' elementID='x' operator='=' result='1'/>"
				+ "<condition id='7' type='Variables' elementID='y' operator='=' result='2'/></Conditions>";
		// svg starts with the branching shape at (66, 166), labelled Check.
		StringBuilder actions = new StringBuilder(), svg = new StringBuilder(shape(gateway, image, 66, 166, "Check"));
		// Each of the two passes adds an action, its shape at y = 100 * i (100, then 200) and a
		// polyline from the branching shape to it.
		for (int i = 1; i <= 2; i++) {
			actions.append("<Action id='" + i + "' SVGid='Element089" + i + "'><Name>Step" + i + "</Name><Comment/><Module>iXworkflow</Module>"
					+ "<Parameters><Parameter id='1'><name>workflow</name><value/></Parameter></Parameters></Action>");
			svg.append(shape("Element089" + i, "089_PD_NestedProcess_empty.png", 264, 100 * i, "Step" + i));
			// The line starts at 98,182, the icon's right edge and middle height (66 + 32, 166 +
			// 16), and ends at the step's left edge at 264 and mid height 100 * i + 16. The
			// condition XML is escaped to fit in the single-quoted attribute, its apostrophes
			// turned into &quot;.
			svg.append("<g id='Element130" + i + "'><polyline points='98,182 264," + (100 * i + 16) + "' stroke='rgb(0,0,0)' stroke-width='1'"
					+ " join-from='" + gateway + "' from-point='4' join-to='Element089" + i + "' to-point='4' conditions='"
					+ condition.replace("<", "&lt;").replace("'", "&quot;") + "'/><text font-size='8' id='Label130" + i + "' x='180' y='"
					+ (100 * i + 20) + "'/></g>");
		}
		// Transitions is left empty, so the two branches exist only as the polylines in Graphics.
		RepositoryFile file = EditorUi.put(project, name, "<Workflow in_service='false' stopOnError='true' stop='true' instance='0' iconsize='32'>"
				+ "<Comment/><Transitions/><Actions>" + actions + "</Actions><Graphics><svg xmlns:xlink='http://www.w3.org/1999/xlink'"
				+ " width='400' height='300'>" + svg + "</svg></Graphics></Workflow>");
		ProcessDesignerEditor editor = EditorUi.open(file, editorClass);
		ui(() -> {
			// Gathers the condition of every branch that leaves the shape with the gateway's svg
			// id; String.valueOf turns a missing condition into the text null instead of throwing.
			List<String> conditions = editor.getModel().getFlowComponents().stream().filter(c -> gateway.equals(c.getSvgId()))
					.flatMap(c -> c.getSourceConnections().stream()).map(b -> String.valueOf(((Branch) b).getCondition()))
					.collect(Collectors.toList());
			// Each branch must show both parts, x = 1 and then y = 2.
			String both = "((x (String) [Variable] = 1 and y (String) [Variable] = 2))";
			assertEquals(List.of(both, both), conditions);
			return EditorUi.page().closeEditor(editor, false);
		});
	}

	/**
	 * The label id is Label followed by the id minus its first seven characters, so Element0891
	 * gives Label0891. The text sits under the 32 by 32 image at x + 16, y + 46.
	 */
	private static String shape(String id, String image, int x, int y, String label) {
		return "<g id='" + id + "'><image x='" + x + "' y='" + y + "' width='32' height='32' xlink:href='" + image + "'/><text font-size='8' id='Label"
				+ id.substring(7) + "' x='" + (x + 16) + "' y='" + (y + 46) + "'>" + label + "</text></g>";
	}

	private static void assertDrawn(IFigure figure) {
		// A figure counts as drawn when it is showing and its bounds are not empty.
		assertTrue(figure.isShowing() && !figure.getBounds().isEmpty(), figure + " is drawn");
	}

	/**
	 * Depth-first: the entries of a nested container come before its later siblings. Returns null
	 * if the palette has no template entry at all.
	 */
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
