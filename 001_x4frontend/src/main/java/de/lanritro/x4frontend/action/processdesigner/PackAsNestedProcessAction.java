package de.lanritro.x4frontend.action.processdesigner;

import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.action.repositorynavigator.openx4file.RepositoryStoreEditorInput;
import de.lanritro.x4frontend.command.PackAsNestedProcessCommand;
import de.lanritro.x4frontend.data.Data;
import de.lanritro.x4frontend.editor.processdesigner.ProcessDesignerEditor;
import de.lanritro.x4frontend.job.OpenX4FileJob;
import de.lanritro.x4frontend.model.BaseModel;
import de.lanritro.x4frontend.model.ComponentModel;
import de.lanritro.x4frontend.model.component.FlowComponentModel;
import de.lanritro.x4frontend.model.component.control.condition.ComponentSource;
import de.lanritro.x4frontend.model.component.control.condition.Condition;
import de.lanritro.x4frontend.model.component.control.condition.ConditionComponent;
import de.lanritro.x4frontend.model.component.control.condition.SimpleCondition;
import de.lanritro.x4frontend.model.component.wrf.StartComponent;
import de.lanritro.x4frontend.model.component.wrf.StopComponent;
import de.lanritro.x4frontend.model.connection.Branch;
import de.lanritro.x4frontend.model.connection.ConnectionModel;
import de.lanritro.x4frontend.model.connection.PortConnection;
import de.lanritro.x4frontend.model.connection.TransitionModel;
import de.lanritro.x4frontend.model.process.WorkflowProcessModel;
import de.lanritro.x4frontend.part.ProcessEditPart;
import de.lanritro.x4frontend.part.component.ComponentEditPart;
import de.lanritro.x4frontend.part.component.control.ConditionEditPart;
import de.lanritro.x4frontend.part.connection.ConnectionEditPart;
import de.lanritro.x4frontend.part.connection.TransitionEditPart;
import de.lanritro.x4frontend.part.shape.ShapeEditPart;
import de.lanritro.x4frontend.server.fs.RepositoryFile;
import de.lanritro.x4frontend.server.fs.RepositoryFileStore;
import de.lanritro.x4frontend.server.service.project.ProjectPathQueryResult;
import de.lanritro.x4frontend.server.service.project.ProjectRepository;
import de.lanritro.x4frontend.ui.Icons;
import de.lanritro.x4frontend.wizard.create.ActivityCreationWizard;
import de.lanritro.x4frontend.wizard.create.ActivityTypes;
import de.lanritro.x4frontend.wizard.create.ProcessCreationWizard;
import de.lanritro.x4frontend.wizard.create.WorkflowProcessCreationWizard;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.IEditorDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.FileEditorInput;

/**
 * processdesigner action which packs selected children of the given {@link ProcessDesignerEditor} into a new nested process.<p>
 *
 * {@link FlowComponentModel} and {@link ConnectionModel} will be cloned and connected to the {@link StartComponent} and
 * {@link StopComponent} of the new process. In and outlets of the selection are passed to the
 * {@link PackAsNestedProcessCommand}.<p>
 */
public abstract class PackAsNestedProcessAction extends SelectionAction
{
	public static final String ID = "de.lanritro.x4frontend.action.packAsNestedProcess";

	public PackAsNestedProcessAction(ProcessDesignerEditor part)
	{
		super(part);
	}

	@Override
	protected void init()
	{
		setText(Messages.PackAsNestedProcessAction_text);
		setToolTipText(Messages.PackAsNestedProcessAction_tooltip);
		setId(ID);
		setEnabled(false);
		setImageDescriptor(Icons.NESTED_PROCESS_ICON_TINY.getImageDescriptor());
	}

	@SuppressWarnings("unchecked") @Override
	protected boolean calculateEnabled()
	{

		ProcessDesignerEditor pde = (ProcessDesignerEditor)getWorkbenchPart();
		IEditorInput editorInput = pde.getEditorInput();
		// Editors opened on a workspace FileEditorInput never enable this action.
		if (editorInput instanceof FileEditorInput) return false;

		List<ConnectionEditPart> inlet = new ArrayList<ConnectionEditPart>();
		List<ConnectionEditPart> outlet = new ArrayList<ConnectionEditPart>();
		List<TransitionEditPart> connectors = new ArrayList<TransitionEditPart>();

		List<?> objects = getSelectedObjects();
		// A selection that contains a start component never enables the action.
		if (checkStart(objects)) return false;

		// its pointless to encapsulate only two components
		if (objects.size() < 3) return false;

		for (Object o : objects)
		{
			// ensure not adding top level process
			if (o instanceof ProcessEditPart) return false;

			if (o instanceof TransitionEditPart) connectors.add((TransitionEditPart)o);

			// A connection is collected either here, when it is selected itself, or in the
			// component branch below through a selected endpoint, when it is not selected. It is
			// never collected in both places.
			if (o instanceof ConnectionEditPart)
			{
				ConnectionEditPart cep = (ConnectionEditPart)o;
				ConnectionModel conn = cep.getCastedModel();
				// connection might me outlet or inlet of the selection
				if (!objects.contains(cep.getSource()))
				{
					// A branch that crosses the selection boundary can be neither an inlet nor an
					// outlet, so the whole action is disabled.
					if (conn instanceof Branch)
					{

						return false;
					}
					inlet.add(cep);
				}
				if (!objects.contains(cep.getTarget()))
				{
					if (conn instanceof Branch) return false;
					outlet.add(cep);
				}
				continue;
			}

			if (o instanceof ComponentEditPart)
			{
				ComponentEditPart cep = (ComponentEditPart)o;
				List<?> sourceConn = cep.getSourceConnections();
				List<?> targetConn = cep.getTargetConnections();
				// since there are now connections from or to other visual components we can assume this
				// connection is an outlet of the selected area
				for (Object c : sourceConn)
					if (!objects.contains(c) && c instanceof ConnectionEditPart) outlet.add((ConnectionEditPart)c);

				// same for incoming connection like above
				for (Object c : targetConn)
					if (!objects.contains(c) && c instanceof ConnectionEditPart) inlet.add((ConnectionEditPart)c);
			}
		}

		// we currently don't support more than one outlet
		if (outlet.size() > 1) return false;

		// is there is more than one inlet, all connections should end at the same activity
		if (inlet.size() > 1)
		{
			// Several inlets are allowed only if they all end at the same component, because run
			// wires the new start component to the target of the first inlet alone.
			EditPart target = inlet.get(0).getTarget();
			for (ConnectionEditPart c : inlet)
				if (!target.equals(c.getTarget())) return false;
		}

		// if there are no connections leaving or enter the 'outer' area, there is nothing to do here
		if (outlet.isEmpty() && inlet.isEmpty() && connectors.isEmpty()) return false;

		// A condition inside the selection must not refer to a component outside it, otherwise its
		// copy would point at a component the sub process lacks.
		if (!checkCondition(objects)) return false;

		return true;
	}

	/**
	 * called if action is triggered, before mutating the model. Will extract the selection, create the file of the
	 * nested process and execute the action.<p>
	 *
	 * A {@link CloneNotSupportedException} is logged, not thrown.
	 */
	@Override
	public void run()
	{
		ProcessDesignerEditor pde = (ProcessDesignerEditor)getWorkbenchPart();
		ProcessEditPart processEP = (ProcessEditPart)pde.getGraphicalViewer().getContents();
		WorkflowProcessModel process = pde.getModel();

		// Uses the viewer's selected edit parts. calculateEnabled has already checked the same
		// selection through getSelectedObjects.
		List<?> mySelection = pde.getGraphicalViewer().getSelectedEditParts();

		// create a file where we will store the nested process or cancel if user canceled file creation
		RepositoryFile subProcessFile = createSubProcessFile(process, isBpmEditor());

		if (subProcessFile == null) return;

		List<ConnectionEditPart> inlet = new ArrayList<ConnectionEditPart>();
		List<ConnectionEditPart> outlet = new ArrayList<ConnectionEditPart>();
		List<TransitionEditPart> connectors = new ArrayList<TransitionEditPart>();

		// A selected component with no outgoing connections becomes lastFigure, and one with no
		// incoming connections becomes firstFigure. They are read only when there is no outlet or
		// no inlet.
		ComponentEditPart firstFigure = null, lastFigure = null;

		// extract in- and outlets as well as source and target of the whole selected part
		for (Object o : mySelection)
		{
			if (o instanceof TransitionEditPart) connectors.add((TransitionEditPart)o);
			if (o instanceof ConnectionEditPart)
			{
				ConnectionEditPart cep = (ConnectionEditPart)o;
				// connection might me outlet of the selection
				if (!mySelection.contains(cep.getSource())) inlet.add(cep);
				if (!mySelection.contains(cep.getTarget())) outlet.add(cep);
				continue;
			}
			if (o instanceof ComponentEditPart)
			{
				ComponentEditPart cep = (ComponentEditPart)o;
				List<?> sourceConn = cep.getSourceConnections();
				List<?> targetConn = cep.getTargetConnections();
				// since there are now connections from or to other visual components we can assume this
				// connection iss outlet of the selected area
				for (Object c : sourceConn)
					if (!mySelection.contains(c) && c instanceof ConnectionEditPart) outlet.add((ConnectionEditPart)c);
				// this component is the last child
				if (sourceConn.isEmpty()) lastFigure = cep;
				// same for incoming connection like above
				for (Object c : targetConn)
					if (!mySelection.contains(c) && c instanceof ConnectionEditPart) inlet.add((ConnectionEditPart)c);
				// this component is the first child
				if (targetConn.isEmpty()) firstFigure = cep;
			}
		}

		// open new editor to add this selection into it
		pde = (ProcessDesignerEditor)openEditor(subProcessFile);
		WorkflowProcessModel subProcess = pde.getModel();
		try
		{
			Map<BaseModel, BaseModel> cloneMap = prepareComponents(mySelection);
			List<FlowComponentModel> subProcessComponents = subProcess.getFlowComponents();
			// store start and stop component in the newly created process
			StartComponent startComponent = null;
			StopComponent stopComponent = null;
			for (FlowComponentModel comp : subProcessComponents)
			{
				if (comp instanceof StartComponent)
				{
					startComponent = (StartComponent)comp;
					// Replaces the template's start and stop connection lists with empty ones, so
					// only the connections created below remain attached.
					startComponent.setSourceConnections(new ArrayList<ConnectionModel>());
				}
				else if (comp instanceof StopComponent)
				{
					stopComponent = (StopComponent)comp;
					stopComponent.setTargetConnections(new ArrayList<ConnectionModel>());
				}
			}

			// The clones must be children of the sub process before the start and stop components
			// are wired to them.
			cloneMap.values().stream().map(ComponentModel.class::cast).forEach(subProcess::addChild);
			if ((startComponent != null) && (stopComponent != null))
			{
				if (!inlet.isEmpty())
				{
					// The inlet's source is outside the selection but its target is inside, so
					// cloneMap holds a clone for that target.
					FlowComponentModel firstElement = (FlowComponentModel)cloneMap.get(inlet.get(0).getTarget().getModel());
					createConnection(startComponent, firstElement);
				}
				else
				{
					createConnection(startComponent, (FlowComponentModel)cloneMap.get(firstFigure.getModel()));
				}

				if (!outlet.isEmpty())
				{
					FlowComponentModel lastElement = (FlowComponentModel)cloneMap.get(outlet.get(0).getSource().getModel());
					createConnection(lastElement, stopComponent);
				}
				else
				{
					createConnection((FlowComponentModel)cloneMap.get(lastFigure.getModel()), stopComponent);
				}
			}

			// The sub process is saved and closed without a prompt, then reopened through a job so
			// it shows with its final content.
			pde.doSave(null);
			pde.close(false);

			// finally open created activity in separate editor
			IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
			OpenX4FileJob openJob = new OpenX4FileJob(subProcessFile, page);
			openJob.schedule();

			// The original process document is reopened as well, but only if its project path
			// still resolves.
			Optional<ProjectPathQueryResult> projectPathQueryResult =
					ProjectRepository.INSTANCE.queryProjectPath((String)process.getPropertyValue("process.document"));
			if (projectPathQueryResult.isPresent())
			{
				ProjectPathQueryResult pathResult = projectPathQueryResult.get();
				new OpenX4FileJob(pathResult.toRepositoryFile(), page).schedule();
			}

			// finally execute the command to actually change the model
			executeCommand(processEP, inlet, outlet, connectors, subProcess, cloneMap, subProcessFile);
		}
		catch (CloneNotSupportedException e)
		{
			FrontEnd.getDefault().logException(e);
		}
	}

	protected abstract boolean isBpmEditor();

	protected void executeCommand(ProcessEditPart processEP, List<ConnectionEditPart> inlet, List<ConnectionEditPart> outlet,
			List<TransitionEditPart> connectors, WorkflowProcessModel subProcess, Map<BaseModel, BaseModel> cloneMap,
			RepositoryFile subProcessFile)
	{
		// The command receives the document path of the new sub process, read from its
		// "process.document" property.
		execute(new PackAsNestedProcessCommand(processEP, (String)subProcess.getPropertyValue("process.document"), inlet, outlet,
				connectors,
				cloneMap));
	}

	private boolean checkCondition(List<?> objects)
	{
		for (Object o : objects)
		{
			if (o instanceof ConditionEditPart)
			{
				ConditionComponent conditionComponent = ((ConditionEditPart)o).getCastedModel();
				@SuppressWarnings("unchecked") Map<ConnectionModel, Condition> map =
						(Map<ConnectionModel, Condition>)conditionComponent.getPropertyValue("conditionComponent.condition");
				List<SimpleCondition> simpleConditions = new ArrayList<>();
				for (Condition c : map.values())
					collectSimpleConditions(c, simpleConditions);
				// for all leaf conditions, check if their source component is inside our new sub process
				// if it isn't, we cant allow this, because it would end up referring to a missing component
				for (SimpleCondition sc : simpleConditions)
				{
					if (sc.getSource() instanceof ComponentSource)
					{
						FlowComponentModel source = ((ComponentSource)sc.getSource()).getSourceItem();
						// is the referred component in our selection?
						if (!contains(objects, source)) return false;
					}
				}
			}
		}
		return true;
	}

	private boolean contains(List<?> selected, FlowComponentModel c)
	{
		for (Object o : selected)
		{
			if (o instanceof EditPart)
			{
				Object model = ((EditPart)o).getModel();
				// Compares the edit part's model with equals, not with identity.
				if (model.equals(c)) return true;
			}
		}
		return false;
	}

	private boolean checkStart(List<?> objects)
	{
		for (Object obj : objects)
		{
			if (obj instanceof ComponentEditPart)
			{
				FlowComponentModel model = ((ComponentEditPart)obj).getCastedModel();
				if (model instanceof StartComponent) return true;
			}
		}
		return false;
	}

	/**
	 * Open a wizard to create a new process file in the folder of the given process.
	 *
	 * @param process the process whose document location is used as parent folder
	 * @param isBpm whether a BPM sub process or a workflow process is created
	 * @return the created {@link RepositoryFile} or <code>null</code> if the wizard was canceled.
	 */
	protected RepositoryFile createSubProcessFile(WorkflowProcessModel process, boolean isBpm)
	{
		ProcessCreationWizard processCreationWizard;

		if (isBpm)
		{
			// BPM editors create a SUBBPM activity, and all other editors create a workflow
			// process.
			processCreationWizard = new ActivityCreationWizard(ActivityTypes.SUBBPM);
		}
		else
		{
			processCreationWizard = new WorkflowProcessCreationWizard(false);
		}

		// note: we assume all documents that are located in a process always have a corresponding file in the
		// project repository. If there is a non existing file, an IllegalStateException is thrown
		final String propertyValue = (String)process.getPropertyValue("process.document");
		// A process document without an entry in the project repository aborts with
		// IllegalStateException before any wizard opens.
		final ProjectPathQueryResult processLocation = ProjectRepository.INSTANCE.queryProjectPath(propertyValue).orElseThrow(
				() -> new IllegalStateException("document with path not found: " + propertyValue));
		// The new file is offered in the folder that contains the current process document.
		final RepositoryFile parent = new RepositoryFile(processLocation.getProject(), processLocation.getPath().getParent());

		processCreationWizard.init(FrontEnd.getDefault().getActiveWorkbenchWindow().getWorkbench(), new StructuredSelection(parent));

		WizardDialog createWizard = new WizardDialog(FrontEnd.getDefault().getActiveWorkbenchShell(), processCreationWizard);
		createWizard.open();
		// The created file is read only when the dialog ends with OK. Any other return code yields
		// null.
		if (createWizard.getReturnCode() == Window.OK) return processCreationWizard.getFinalFile();
		return null;
	}

	private void movePastedComponents(Map<BaseModel, BaseModel> cloneMap)
	{
		final int iconSize = 32;
		final ComponentModel[] components = cloneMap.values().toArray(new ComponentModel[cloneMap.size()]);
		List<Integer> xList = new ArrayList<Integer>();
		List<Integer> yList = new ArrayList<Integer>();
		for (ComponentModel c : components)
		{
			Point loc = (Point)c.getPropertyValue("baseComponent.location");
			xList.add(loc.x);
			yList.add(loc.y);
		}
		int dx = Collections.min(xList);
		int dy = Collections.min(yList);
		for (ComponentModel c : components)
		{
			Point loc = (Point)c.getPropertyValue("baseComponent.location");
			// Shifts every clone so the smallest x and y both land at 5 * 32 = 160. For example,
			// clones at (300,420) and (500,400) give dx=300 and dy=400, and they end up at
			// (160,180) and (360,160). The map must not be empty, because Collections.min throws
			// on an empty list.
			loc.performTranslate(-dx + 5 * iconSize, -dy + 5 * iconSize);
		}
	}

	private Map<BaseModel, BaseModel> prepareComponents(List<?> contents) throws CloneNotSupportedException
	{
		List<ConnectionModel> connList = new ArrayList<ConnectionModel>();
		List<TransitionModel> transList = new ArrayList<TransitionModel>();
		Map<BaseModel, BaseModel> cloneMap = new HashMap<BaseModel, BaseModel>();
		for (Object selectedEditPart : contents)
		{
			if (selectedEditPart instanceof ConnectionEditPart)
			{
				connList.add(((ConnectionEditPart)selectedEditPart).getCastedModel());
				continue;
			}
			else if (selectedEditPart instanceof TransitionEditPart)
			{
				transList.add(((TransitionEditPart)selectedEditPart).getCastedModel());
				continue;
			}
			else if (selectedEditPart instanceof ComponentEditPart)
			{
				BaseModel elm = ((ComponentEditPart)selectedEditPart).getCastedModel();
				BaseModel elmClone = (BaseModel)elm.clone();
				// reset action id
				if (elm instanceof FlowComponentModel)
				{
					FlowComponentModel fcm = (FlowComponentModel)elmClone;
					// The clone gets Integer.MIN_VALUE as its action id instead of keeping the id
					// of the original.
					fcm.setActionId(Integer.MIN_VALUE);
				}
				// The map is keyed by the original model, and the connection and transition copies
				// below look up their endpoints with that key.
				cloneMap.put(elm, elmClone);
			}
			else if (selectedEditPart instanceof ShapeEditPart)
			{
				BaseModel elm = ((ShapeEditPart)selectedEditPart).getCastedModel();
				cloneMap.put(elm, (BaseModel)elm.clone());
			}
		}

		// create the connection copies
		for (ConnectionModel conn : connList)
		{
			FlowComponentModel source = (FlowComponentModel)cloneMap.get(conn.getSource());
			FlowComponentModel target = (FlowComponentModel)cloneMap.get(conn.getTarget());
			// Connections and transitions with an endpoint outside the selection are the inlets
			// and outlets, so they are not copied.
			if ((source == null) || (target == null)) continue;

			if (conn instanceof Branch)
			{
				// for branches we additionally take over a copy of the condition and use this as new condition

				Branch clone = new Branch(source, target);
				configureNewConnection(clone, conn);
				clone.setCondition((Condition)((Branch)conn).getCondition().clone());
				clone.setPriority(((Branch)conn).getPriority());

				// fix sources of simple conditions
				List<SimpleCondition> simpleConditions = getSimpleConditions(clone);

				// find and replace all component sources in the conditions
				for (SimpleCondition sc : simpleConditions)
					if (sc.getSource() instanceof ComponentSource)
					{
						// checkCondition has already required every referenced component to be
						// selected, so this lookup finds its clone.
						FlowComponentModel clonedComponent =
								(FlowComponentModel)cloneMap.get(((ComponentSource)sc.getSource()).getSourceItem());
						sc.setSource(new ComponentSource(clonedComponent));
					}

				// remove the old connection key from the condition map inside the cloned source and replace it
				// with the clone itself
				final ConditionComponent cloneSourceComp = (ConditionComponent)clone.getSource();
				@SuppressWarnings("unchecked") Map<ConnectionModel, Condition> conditions =
						(Map<ConnectionModel, Condition>)cloneSourceComp.getPropertyValue("conditionComponent.condition");
				// The value put back is clone.getCondition(), so this has to run after
				// setCondition.
				conditions.remove(conn);
				conditions.put(clone, clone.getCondition());

			}
			else if (conn instanceof PortConnection)
			{
				PortConnection clone = new PortConnection(source, target);
				configureNewConnection(clone, conn);
				clone.setPriority(((PortConnection)conn).getPriority());
			}
			else
			{
				ConnectionModel clone = new ConnectionModel(source, target);
				configureNewConnection(clone, conn);
				// note: we drop priority here

				String savePoint = conn.getSavePoint();
				// The save point is stored as its position in savePointItems. An unknown value
				// gives -1 from lastIndexOf.
				clone.setPropertyValue("connection.savePoint", ConnectionModel.savePointItems.lastIndexOf(savePoint));
				clone.getData()[3] = (Data)conn.getPropertyValue("connection.logger");
			}
		}

		// create the transition copies
		for (TransitionModel trans : transList)
		{
			ComponentModel source = (ComponentModel)cloneMap.get(trans.getSource());
			ComponentModel target = (ComponentModel)cloneMap.get(trans.getTarget());
			if ((source == null) || (target == null)) continue;
			TransitionModel clone = new TransitionModel(source, target, trans.getLineSourceDecoratorText(),
					trans.getLineTargetDecoratorText(), trans.getLineStyleText());
			clone.setFromPoint(trans.getFromPoint());
			clone.setToPoint(trans.getToPoint());
			clone.setTransitionData(trans.getTransitionData());
			clone.setLabelData(trans.getLabelData());
		}

		// Runs after the connection copies are made, and their from and to points are taken over
		// from the originals without the shift.
		movePastedComponents(cloneMap);
		return cloneMap;
	}

	private void configureNewConnection(ConnectionModel newConnection, ConnectionModel oldConnection)
	{
		newConnection.setFromPoint(oldConnection.getFromPoint());
		newConnection.setToPoint(oldConnection.getToPoint());
		// The label text is copied from the old connection's "connection.label" property.
		newConnection.getLabelData().setText((String)oldConnection.getPropertyValue("connection.label"));
	}

	private List<SimpleCondition> getSimpleConditions(Branch clone)
	{
		List<SimpleCondition> simpleConditions = new ArrayList<SimpleCondition>();
		Condition rootCondition = clone.getCondition();
		collectSimpleConditions(rootCondition, simpleConditions);
		return simpleConditions;
	}

	/**
	 * Recursively walks the children of the given condition until we reach the leaf {@link SimpleCondition}s
	 * and collects them.
	 *
	 * @param condition the condition to walk
	 * @param container receives the found simple conditions
	 */
	private void collectSimpleConditions(Condition condition, List<SimpleCondition> container)
	{
		// Only the children are visited, so the root itself is never collected, even when it is a
		// SimpleCondition. Leaves are added without descending further.
		for (Condition c : condition.getChildren())
		{
			if (c instanceof SimpleCondition)
			{
				container.add((SimpleCondition)c);
			}
			else
			{
				collectSimpleConditions(c, container);
			}
		}
	}

	private ConnectionModel createConnection(FlowComponentModel from, FlowComponentModel to)
	{
		return new ConnectionModel(from, to);
	}

	private IEditorPart openEditor(RepositoryFile file)
	{
		final IWorkbenchPage page = FrontEnd.getDefault().getActiveWorkbenchWindow().getActivePage();

		final RepositoryStoreEditorInput fsei = new RepositoryStoreEditorInput(new RepositoryFileStore(file));

		// The editor is chosen as the default one registered for the file name.
		final IEditorDescriptor editorDescriptor =
				PlatformUI.getWorkbench().getEditorRegistry().getDefaultEditor(file.getName());

		return FrontEnd.getDefault().openEditor(page, fsei, editorDescriptor.getId());
	}
}
