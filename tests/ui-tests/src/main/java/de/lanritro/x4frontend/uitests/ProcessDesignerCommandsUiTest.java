package de.lanritro.x4frontend.uitests;

import static de.lanritro.x4frontend.uitests.EditorUi.later;
import static de.lanritro.x4frontend.uitests.EditorUi.menu;
import static de.lanritro.x4frontend.uitests.EditorUi.page;
import static de.lanritro.x4frontend.uitests.EditorUi.press;
import static de.lanritro.x4frontend.uitests.EditorUi.shell;
import static de.lanritro.x4frontend.uitests.EditorUi.waitFor;
import static de.lanritro.x4frontend.uitests.EditorUi.widgets;
import static de.lanritro.x4frontend.uitests.WorkbenchTest.ui;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.lanritro.x4.server.shared.project.beans.Project;
import de.lanritro.x4.server.shared.project.beans.ProjectType;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.action.processdesigner.BringToFrontAction;
import de.lanritro.x4frontend.action.processdesigner.PackAsNestedProcessAction;
import de.lanritro.x4frontend.action.processdesigner.SendToBackAction;
import de.lanritro.x4frontend.command.AddLaneCommand;
import de.lanritro.x4frontend.command.ConnectionCreateFactory;
import de.lanritro.x4frontend.command.PackAsNestedProcessCommand;
import de.lanritro.x4frontend.command.TransitionCreateCommand;
import de.lanritro.x4frontend.command.request.ComponentCreateRequest;
import de.lanritro.x4frontend.data.LoggerData;
import de.lanritro.x4frontend.editor.processdesigner.ProcessDesignerEditor;
import de.lanritro.x4frontend.job.OpenX4FileJob;
import de.lanritro.x4frontend.model.BaseModel;
import de.lanritro.x4frontend.model.BpmParser;
import de.lanritro.x4frontend.model.ComponentModel;
import de.lanritro.x4frontend.model.FileTypes;
import de.lanritro.x4frontend.model.bpm.PoolModel;
import de.lanritro.x4frontend.model.component.FlowComponentModel;
import de.lanritro.x4frontend.model.component.bpm.activity.Activity;
import de.lanritro.x4frontend.model.component.bpm.activity.ActivityType;
import de.lanritro.x4frontend.model.component.control.condition.ComponentSource;
import de.lanritro.x4frontend.model.component.control.condition.Condition;
import de.lanritro.x4frontend.model.component.control.condition.ConditionComponent;
import de.lanritro.x4frontend.model.component.control.condition.SimpleCondition;
import de.lanritro.x4frontend.model.component.wrf.MergeComponent;
import de.lanritro.x4frontend.model.component.wrf.NestedProcessComponent;
import de.lanritro.x4frontend.model.component.wrf.StartComponent;
import de.lanritro.x4frontend.model.component.wrf.StopComponent;
import de.lanritro.x4frontend.model.connection.BaseConnectionModel;
import de.lanritro.x4frontend.model.connection.Branch;
import de.lanritro.x4frontend.model.connection.ConnectionModel;
import de.lanritro.x4frontend.model.connection.TransitionModel;
import de.lanritro.x4frontend.model.connection.TransitionType;
import de.lanritro.x4frontend.model.process.WorkflowProcessModel;
import de.lanritro.x4frontend.part.BaseComponentEditPart;
import de.lanritro.x4frontend.part.ProcessEditPart;
import de.lanritro.x4frontend.part.connection.ConnectionEditPart;
import de.lanritro.x4frontend.server.fs.RepositoryFile;
import de.lanritro.x4frontend.server.io.RepositoryInputStream;
import de.lanritro.x4frontend.server.service.project.ProjectRepository;
import de.lanritro.x4frontend.util.Utils;
import de.lanritro.x4frontend.wizard.create.CreateFileHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.dom4j.DocumentHelper;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.gef.requests.ChangeBoundsRequest;
import org.eclipse.gef.requests.CreateConnectionRequest;
import org.eclipse.gef.requests.DirectEditRequest;
import org.eclipse.gef.requests.GroupRequest;
import org.eclipse.gef.ui.actions.ActionRegistry;
import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IWorkbenchCommandConstants;
import org.eclipse.ui.handlers.IHandlerService;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The rules the process designer's commands rest on, run through the edit parts and the command stack of an
 * opened editor: create, connect, delete, move and resize, z-order, pack as sub process, rename, copy and
 * paste, and a .bpm with a pool, lanes, connections and a transition saved and read back.
 */
class ProcessDesignerCommandsUiTest {

	private static int files;
	private ProcessDesignerEditor editor;

	@AfterEach
	void close() {
		if (editor != null)
			ui(() -> editor.getSite().getPage().closeEditor(editor, false));
	}

	@Test
	void aSecondStartIsRefusedInAnExecutableProcess() throws Exception {
		open(FileTypes.PROCESS, ProjectType.ESB);
		ui(() -> {
			Command command = contents().getCommand(new ComponentCreateRequest(new Point(150, 250), new StartComponent()));
			assertFalse(command != null && command.canExecute());
			return null;
		});
	}

	@Test
	void connectionsFollowTheRulesOfTheirEndsAndUndoRemovesThem() throws Exception {
		open(FileTypes.PROCESS, ProjectType.ESB);
		ui(() -> {
			FlowComponentModel start = child(StartComponent.class), stop = child(StopComponent.class);
			FlowComponentModel a = create(new NestedProcessComponent(), 150, 250), b = create(new MergeComponent(), 300, 250);
			assertFalse(canConnect(a, start), "into a start");
			assertFalse(canConnect(stop, a), "out of an end");
			assertFalse(canConnect(a, a), "a component to itself");

			ConnectionModel startToA = connect(start, a);
			assertEquals(List.of(startToA), a.getTargetConnections());
			assertFalse(canConnect(start, b), "a second flow out of a start");
			connect(a, b);
			assertFalse(canConnect(a, stop), "a second flow out of a component that allows one");

			stack().undo();
			assertTrue(a.getSourceConnections().isEmpty() && b.getTargetConnections().isEmpty());
			assertTrue(canConnect(a, stop));
			return null;
		});
	}

	@Test
	void deletingAComponentTakesItsConnectionsAndUndoRestoresThem() throws Exception {
		open(FileTypes.PROCESS, ProjectType.ESB);
		ui(() -> {
			FlowComponentModel start = child(StartComponent.class), stop = child(StopComponent.class);
			FlowComponentModel a = create(new NestedProcessComponent(), 150, 250);
			ConnectionModel in = connect(start, a), out = connect(a, stop);

			assertNull(part(start).getCommand(deleteRequest(start)), "the start of an executable process stays");
			stack().execute(part(a).getCommand(deleteRequest(a)));
			assertFalse(editor.getModel().getChildren().contains(a));
			assertTrue(start.getSourceConnections().isEmpty() && stop.getTargetConnections().isEmpty());

			stack().undo();
			assertTrue(editor.getModel().getChildren().contains(a));
			assertEquals(List.of(in), start.getSourceConnections());
			assertEquals(List.of(out), stop.getTargetConnections());
			assertNotNull(editor.getGraphicalViewer().getEditPartRegistry().get(in), "the restored connection is drawn");
			return null;
		});
	}

	@Test
	void aComponentMovesButKeepsItsSizeAndUndoMovesItBack() throws Exception {
		open(FileTypes.PROCESS, ProjectType.ESB);
		ui(() -> {
			FlowComponentModel a = create(new NestedProcessComponent(), 150, 250);
			Point before = ((Point) a.getPropertyValue("baseComponent.location")).getCopy();
			Dimension size = ((Dimension) a.getPropertyValue("baseComponent.size")).getCopy();

			ChangeBoundsRequest resize = changeBounds(RequestConstants.REQ_RESIZE_CHILDREN, a, new Point(0, 0));
			resize.setSizeDelta(new Dimension(40, 40));
			Command refused = contents().getCommand(resize);
			assertFalse(refused != null && refused.canExecute(), "a flow component keeps its size");

			stack().execute(contents().getCommand(changeBounds(RequestConstants.REQ_MOVE_CHILDREN, a, new Point(64, 32))));
			Point moved = (Point) a.getPropertyValue("baseComponent.location");
			assertTrue(moved.x > before.x + 32 && moved.y > before.y + 16, before + " moved to " + moved);
			assertEquals(size, a.getPropertyValue("baseComponent.size"));
			stack().undo();
			assertEquals(before, a.getPropertyValue("baseComponent.location"));
			return null;
		});
	}

	@Test
	void bringToFrontAndSendToBackMoveTheSelectionAndUndoRestoresTheOrder() throws Exception {
		open(FileTypes.PROCESS, ProjectType.ESB);
		ui(() -> {
			FlowComponentModel a = create(new NestedProcessComponent(), 150, 250), b = create(new MergeComponent(), 300, 250);
			FlowComponentModel start = child(StartComponent.class);
			List<IFigure> initial = new ArrayList<>(layer());

			run(BringToFrontAction.class, start, a);
			assertEquals(List.of(figure(start), figure(a)), layer().subList(layer().size() - 2, layer().size()));
			stack().undo();
			assertEquals(initial, layer());

			run(SendToBackAction.class, a, b);
			assertEquals(List.of(figure(a), figure(b)), layer().subList(0, 2));
			stack().undo();
			assertEquals(initial, layer());
			return null;
		});
	}

	@Test
	void packingReplacesTheSelectionByASubProcessAndUndoUnpacksIt() throws Exception {
		open(FileTypes.PROCESS, ProjectType.ESB);
		ui(() -> {
			FlowComponentModel start = child(StartComponent.class), stop = child(StopComponent.class);
			FlowComponentModel a = create(new NestedProcessComponent(), 150, 250), b = create(new MergeComponent(), 300, 250);
			ConnectionModel in = connect(start, a), inner = connect(a, b), out = connect(b, stop);

			Map<BaseModel, BaseModel> cloneMap = new HashMap<>();
			for (BaseModel packed : List.of(a, b, inner))
				cloneMap.put(packed, packed.clone());
			List<ConnectionEditPart> inlet = new ArrayList<>(List.of(part(in))), outlet = new ArrayList<>(List.of(part(out)));
			stack().execute(new PackAsNestedProcessCommand(contents(), "/packed/Sub.wrf", inlet, outlet, new ArrayList<>(), cloneMap));

			List<ComponentModel> children = editor.getModel().getChildren();
			assertFalse(children.contains(a) || children.contains(b));
			FlowComponentModel sub = child(NestedProcessComponent.class);
			assertEquals("/packed/Sub.wrf", sub.getPropertyValue("component.document"));
			assertEquals("Sub.wrf", sub.getLabel());
			assertSame(sub, start.getSourceConnections().get(0).getTarget());
			assertSame(sub, stop.getTargetConnections().get(0).getSource());

			stack().undo();
			assertFalse(editor.getModel().getChildren().contains(sub));
			assertSame(a, start.getSourceConnections().get(0).getTarget());
			assertSame(b, stop.getTargetConnections().get(0).getSource());
			assertEquals(List.of(inner), a.getSourceConnections());
			return null;
		});
	}

	@Test
	void directEditRenamesTheComponentAndUndoRestoresItsLabel() throws Exception {
		open(FileTypes.PROCESS, ProjectType.ESB);
		ui(() -> {
			FlowComponentModel a = create(new NestedProcessComponent(), 150, 250);
			String old = a.getLabel();
			TextCellEditor cellEditor = new TextCellEditor((Composite) editor.getGraphicalViewer().getControl());
			try {
				cellEditor.setValue("Renamed");
				DirectEditRequest request = new DirectEditRequest();
				request.setCellEditor(cellEditor);
				stack().execute(part(a).getCommand(request));
			} finally {
				cellEditor.dispose();
			}
			assertEquals("Renamed", a.getLabel());
			stack().undo();
			assertEquals(old, a.getLabel());
			return null;
		});
	}

	/** A pool split into lanes, two activities joined by a flow and a transition: saved, then read back. */
	@Test
	void aBpmWithLanesConnectionsAndATransitionIsSavedAndReadBack() throws Exception {
		RepositoryFile file = open(FileTypes.BPMPROCESS, ProjectType.BPM);
		ui(() -> {
			PoolModel pool = (PoolModel) createModel(new PoolModel(), 40, 180);
			stack().execute(new AddLaneCommand(pool));
			FlowComponentModel first = create(new Activity(ActivityType.NONE), 120, 200);
			FlowComponentModel second = create(new Activity(ActivityType.NONE), 260, 300);
			first.setLabel("First");
			second.setLabel("Second");
			connect(first, second);
			stack().execute(new TransitionCreateCommand(part(second), part(first), TransitionType.ASSOCIATION));
			editor.doSave(new NullProgressMonitor());
			return null;
		});

		WorkflowProcessModel saved = ui(() -> {
			try (RepositoryInputStream in = new RepositoryInputStream(file)) {
				return new BpmParser(true).parse(Utils.readXML(in), file);
			}
		});
		PoolModel pool = (PoolModel) saved.getChildren().stream().filter(PoolModel.class::isInstance).findFirst().orElseThrow();
		assertEquals(2, pool.getLanes().size());
		assertEquals(List.of(Dimension.class, Dimension.class),
				pool.getLanes().stream().map(l -> l.getPropertyValue("baseComponent.size").getClass()).collect(Collectors.toList()));
		ComponentModel first = labelled(saved, "First"), second = labelled(saved, "Second");
		assertSame(second, ((FlowComponentModel) first).getSourceConnections().get(0).getTarget());
		assertSame(first, second.getSourceTransitions().get(0).getTarget());
	}

	private RepositoryFile open(FileTypes type, ProjectType projectType) throws Exception {
		Project project = ProjectRepository.INSTANCE.getProjectByName("commands_" + type.name().toLowerCase())
				.orElseGet(() -> ui(() -> ProjectRepository.INSTANCE.createProject("commands_" + type.name().toLowerCase(), projectType)));
		RepositoryFile file = CreateFileHelper.createFile(new RepositoryFile(project, project.getProjectRootRepositoryPath()),
				"Commands" + ++files + type.getDefaultTemplateFileExtension(), new Path(type.getDefaultTemplate()), Optional.empty());
		editor = EditorUi.open(file, ProcessDesignerEditor.class);
		return file;
	}

	private ProcessEditPart contents() {
		return (ProcessEditPart) editor.getGraphicalViewer().getContents();
	}

	private CommandStack stack() {
		return editor.getGraphicalViewer().getEditDomain().getCommandStack();
	}

	private BaseComponentEditPart part(ComponentModel model) {
		return (BaseComponentEditPart) editor.getGraphicalViewer().getEditPartRegistry().get(model);
	}

	private ConnectionEditPart part(ConnectionModel model) {
		return (ConnectionEditPart) editor.getGraphicalViewer().getEditPartRegistry().get(model);
	}

	private IFigure figure(ComponentModel model) {
		return part(model).getFigure();
	}

	@SuppressWarnings("unchecked")
	private List<IFigure> layer() {
		return contents().getFigure().getChildren();
	}

	private FlowComponentModel child(Class<? extends FlowComponentModel> type) {
		return editor.getModel().getFlowComponents().stream().filter(type::isInstance).findFirst().orElseThrow();
	}

	private static ComponentModel labelled(WorkflowProcessModel process, String label) {
		return process.getChildren().stream().filter(c -> label.equals(c.getLabel())).findFirst().orElseThrow();
	}

	private ComponentModel createModel(ComponentModel model, int x, int y) {
		Command command = contents().getCommand(new ComponentCreateRequest(new Point(x, y), model));
		assertTrue(command != null && command.canExecute(), model + " can be created");
		stack().execute(command);
		contents().getFigure().getUpdateManager().performUpdate();
		return model;
	}

	private FlowComponentModel create(FlowComponentModel model, int x, int y) {
		return (FlowComponentModel) createModel(model, x, y);
	}

	private Command connectCommand(FlowComponentModel source, FlowComponentModel target) {
		CreateConnectionRequest request = new CreateConnectionRequest();
		request.setFactory(new ConnectionCreateFactory());
		request.setType(RequestConstants.REQ_CONNECTION_START);
		request.setTargetEditPart(part(source));
		request.setStartCommand(part(source).getCommand(request));
		request.setSourceEditPart(part(source));
		request.setType(RequestConstants.REQ_CONNECTION_END);
		request.setTargetEditPart(part(target));
		return part(target).getCommand(request);
	}

	private boolean canConnect(FlowComponentModel source, FlowComponentModel target) {
		Command command = connectCommand(source, target);
		return command != null && command.canExecute();
	}

	private ConnectionModel connect(FlowComponentModel source, FlowComponentModel target) {
		Command command = connectCommand(source, target);
		assertTrue(command != null && command.canExecute(), source + " -> " + target);
		stack().execute(command);
		return source.getSourceConnections().stream().filter(c -> c.getTarget() == target).findFirst().orElseThrow();
	}

	private GroupRequest deleteRequest(ComponentModel model) {
		GroupRequest request = new GroupRequest(RequestConstants.REQ_DELETE);
		request.setEditParts(part(model));
		return request;
	}

	private ChangeBoundsRequest changeBounds(Object type, ComponentModel model, Point delta) {
		ChangeBoundsRequest request = new ChangeBoundsRequest(type);
		request.setEditParts(part(model));
		request.setMoveDelta(delta);
		Point location = ((Point) model.getPropertyValue("baseComponent.location")).getTranslated(delta);
		request.setLocation(location);
		return request;
	}

	private void run(Class<? extends SelectionAction> type, ComponentModel... selected) {
		List<EditPart> parts = new ArrayList<>();
		for (ComponentModel model : selected)
			parts.add(part(model));
		GraphicalViewer viewer = editor.getGraphicalViewer();
		viewer.setSelection(new StructuredSelection(parts));
		ActionRegistry registry = editor.getActionRegistry();
		SelectionAction action = (SelectionAction) registry.getAction(type == BringToFrontAction.class ? BringToFrontAction.ID : SendToBackAction.ID);
		action.setSelectionProvider(viewer);
		action.update();
		assertTrue(action.isEnabled(), type.getSimpleName() + " is enabled");
		action.run();
	}

	/** Copy and paste of two activities with the flow and the transition between them: the pasted flow and transition keep their own settings. */
	@Test
	void aPastedFlowAndTransitionChangeWithoutTheirOriginals() throws Exception {
		open(FileTypes.BPMPROCESS, ProjectType.BPM);
		ui(() -> {
			FlowComponentModel first = create(new Activity(ActivityType.NONE), 120, 200);
			FlowComponentModel second = create(new Activity(ActivityType.NONE), 260, 300);
			ConnectionModel flow = connect(first, second);
			stack().execute(new TransitionCreateCommand(part(second), part(first), TransitionType.ASSOCIATION));
			TransitionModel transition = second.getSourceTransitions().get(0);
			transition.setPropertyValue(BaseConnectionModel.CONNECTION_LABEL, "Original");
			RGB colour = transition.getTransitionData().getStrokeColor();
			GraphicalViewer viewer = editor.getGraphicalViewer();
			viewer.setSelection(new StructuredSelection(List.of(part(first), part(second), part(flow), viewer.getEditPartRegistry().get(transition))));
			IHandlerService handlers = editor.getSite().getService(IHandlerService.class);
			handlers.executeCommand(IWorkbenchCommandConstants.EDIT_COPY, null);
			handlers.executeCommand(IWorkbenchCommandConstants.EDIT_PASTE, null);

			List<FlowComponentModel> pasted = editor.getModel().getFlowComponents().stream()
					.filter(c -> c instanceof Activity && c != first && c != second).collect(Collectors.toList());
			ConnectionModel pastedFlow = pasted.stream().flatMap(c -> c.getSourceConnections().stream()).findFirst().orElseThrow();
			TransitionModel pastedTransition = pasted.stream().flatMap(c -> c.getSourceTransitions().stream()).findFirst().orElseThrow();
			((LoggerData) pastedFlow.getPropertyValue(ConnectionModel.CONNECTION_LOGGER)).setLoggerLevel("DEBUG");
			pastedTransition.setPropertyValue(TransitionModel.LINECOLOR, new RGB(255, 0, 0));
			pastedTransition.setPropertyValue(BaseConnectionModel.CONNECTION_LABEL, "Pasted");
			assertEquals("INFO", flow.getLoggerData().getLoggerLevel());
			assertEquals(colour, transition.getTransitionData().getStrokeColor());
			assertEquals("Original", transition.getPropertyValue(BaseConnectionModel.CONNECTION_LABEL));
			return null;
		});
	}

	@Test
	void aCopiedTransitionKeepsItsOwnLineColour() throws Exception {
		ui(() -> {
			TransitionModel transition = TransitionType.ASSOCIATION.createTransitionModel(new MergeComponent(), new MergeComponent());
			RGB colour = transition.getTransitionData().getStrokeColor();
			transition.clone().setPropertyValue(TransitionModel.LINECOLOR, new RGB(255, 0, 0));
			assertEquals(colour, transition.getTransitionData().getStrokeColor());
			return null;
		});
	}

	/**
	 * Pack as sub process from the editor's action: its wizard cannot finish while the name it proposes is still being
	 * checked (held here by holding the background jobs), and the title typed on its info page is in the new process.
	 */
	@Test
	void packingThroughTheWizardWaitsForTheNameCheckAndKeepsTheTitle() throws Exception {
		open(FileTypes.PROCESS, ProjectType.ESB);
		SelectionAction pack = ui(() -> {
			FlowComponentModel start = child(StartComponent.class), stop = child(StopComponent.class);
			FlowComponentModel a = create(new NestedProcessComponent(), 150, 250), b = create(new MergeComponent(), 300, 250);
			connect(start, a);
			ConnectionModel inner = connect(a, b);
			connect(b, stop);
			GraphicalViewer viewer = editor.getGraphicalViewer();
			viewer.setSelection(new StructuredSelection(List.of(part(a), part(b), part(inner))));
			SelectionAction action = (SelectionAction) editor.getActionRegistry().getAction(PackAsNestedProcessAction.ID);
			action.setSelectionProvider(viewer);
			action.update();
			assertTrue(action.isEnabled());
			return action;
		});
		Shell wizard;
		boolean finishUnchecked;
		Job.getJobManager().suspend();
		try {
			wizard = WorkbenchTest.openDialog(pack::run);
			finishUnchecked = ui(() -> WorkbenchTest.button(wizard, IDialogConstants.FINISH_ID).isEnabled());
		} finally {
			Job.getJobManager().resume();
		}
		Button finish = ui(() -> WorkbenchTest.button(wizard, IDialogConstants.FINISH_ID));
		WorkbenchTest.waitFor(() -> ui(finish::isEnabled));
		String name = ui(() -> {
			String proposed = WorkbenchTest.all(wizard, Text.class).stream().filter(Text::isVisible).findFirst().orElseThrow().getText();
			WorkbenchTest.press(WorkbenchTest.button(wizard, IDialogConstants.NEXT_ID));
			Text title = WorkbenchTest.all(wizard, Text.class).stream().filter(t -> t.isVisible() && (t.getStyle() & SWT.MULTI) == 0).findFirst().orElseThrow();
			title.notifyListeners(SWT.KeyDown, new Event());
			title.setText("Packed steps");
			WorkbenchTest.press(finish);
			return proposed;
		});
		FlowComponentModel sub = WorkbenchTest.waitFor(() -> ui(() -> editor.getModel().getFlowComponents().stream()
				.filter(c -> String.valueOf(c.getPropertyValue("component.document")).endsWith("/" + name)).findFirst().orElse(null)));
		RepositoryFile file = ProjectRepository.INSTANCE.queryProjectPath((String) sub.getPropertyValue("component.document")).orElseThrow().toRepositoryFile();
		assertFalse(finishUnchecked, "finish before the name is checked");
		assertEquals("Packed steps", DocumentHelper.parseText(EditorUi.read(file)).getRootElement().attributeValue("processTitle"));
		ui(() -> EditorUi.page().closeAllEditors(false));
		editor = null;
	}

	/** Cut with the start of an executable process selected: the copy is refused with a message, and nothing is deleted; without the start the cut deletes. */
	@Test
	void aCutWhoseCopyIsRefusedDeletesNothingAndACopiedCutDeletes() throws Exception {
		open(FileTypes.PROCESS, ProjectType.ESB);
		FlowComponentModel a = ui(() -> {
			FlowComponentModel created = create(new NestedProcessComponent(), 150, 250);
			editor.getGraphicalViewer().setSelection(new StructuredSelection(List.of(part(child(StartComponent.class)), part(created))));
			return created;
		});
		CompletableFuture<Void> cut = new CompletableFuture<>();
		later(() -> {
			menu(editor.getGraphicalViewer().getControl(), Messages.CUT);
			cut.complete(null);
		});
		Shell refused = shell(Messages.CopyComponentAction_unable_copy);
		ui(() -> {
			press(refused, "OK");
			return null;
		});
		cut.get(30, TimeUnit.SECONDS);
		assertTrue(ui(() -> editor.getModel().getChildren().contains(a)), "the component that was not copied is still there");

		ui(() -> {
			editor.getGraphicalViewer().setSelection(new StructuredSelection(part(a)));
			menu(editor.getGraphicalViewer().getControl(), Messages.CUT);
			return null;
		});
		assertFalse(ui(() -> editor.getModel().getChildren().contains(a)), "a component that is copied is cut");
	}

	/** Packing through the menu copies a branch whose condition reads a packed component: undo gives the original branch its condition on the original component back. */
	@Test
	void undoingAPackGivesTheBranchItsConditionOnTheOriginalComponentBack() throws Exception {
		open(FileTypes.PROCESS, ProjectType.ESB);
		FlowComponentModel read = ui(() -> create(new NestedProcessComponent(), 150, 250));
		Branch branch = ui(() -> {
			FlowComponentModel condition = create(new ConditionComponent(), 300, 250), a = create(new NestedProcessComponent(), 450, 250);
			connect(child(StartComponent.class), read);
			ConnectionModel toCondition = connect(read, condition), branched = connect(condition, a);
			connect(a, child(StopComponent.class));
			((Branch) branched).getCondition().addChild(new SimpleCondition(new ComponentSource(read), "=", "1", false));
			editor.getGraphicalViewer().setSelection(
					new StructuredSelection(List.of(part(read), part(condition), part(a), part(toCondition), part(branched))));
			return (Branch) branched;
		});
		CompletableFuture<Void> packed = new CompletableFuture<>();
		later(() -> {
			menu(editor.getGraphicalViewer().getControl(), Messages.PackAsNestedProcessAction_text);
			packed.complete(null);
		});
		Shell wizard = shell(Messages.CreateWizard_windowTitle);
		waitFor(() -> widgets(wizard, Button.class).stream().anyMatch(b -> b.getText().replace("&", "").equals("Finish") && b.isEnabled()));
		ui(() -> {
			press(wizard, "Finish");
			return null;
		});
		packed.get(30, TimeUnit.SECONDS);
		assertFalse(ui(() -> editor.getModel().getChildren().contains(read)), "packed");
		// the new sub process is opened by a job: it is closed again once that job has run
		waitFor(() -> Arrays.stream(Job.getJobManager().find(null)).noneMatch(OpenX4FileJob.class::isInstance));
		ui(() -> page().closeEditors(Arrays.stream(page().getEditorReferences()).filter(r -> r.getEditor(false) != editor)
				.toArray(IEditorReference[]::new), false));
		ui(() -> {
			stack().undo();
			return null;
		});
		Condition restored = branch.getCondition().getChildren().get(0);
		assertTrue(restored instanceof SimpleCondition && ((SimpleCondition) restored).getSource().getSourceItem() == read, "restored " + restored);
	}
}
