/*
 * Pastes clipboard model elements into the process that owns the current selection.
 * calculateEnabled allows the action only when the clipboard holds a list in which every element
 * is a connection or an allowed component. run resolves the process edit part from the selection
 * and stores its model in process. It then lets prepareComponents clone the components, rebuild
 * connections and transitions between the clones, and shift the clones by three grid cells. The
 * clones go into a ComponentCreateCommand that is executed as one undoable paste. Subclasses
 * decide, through isCompatibleModel and isCompatibleEditor, which non-shared components may be
 * pasted.
 */
package de.lanritro.x4frontend.action.processdesigner;

import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.command.ComponentCreateCommand;
import de.lanritro.x4frontend.data.Data;
import de.lanritro.x4frontend.data.TransitionData;
import de.lanritro.x4frontend.model.BaseModel;
import de.lanritro.x4frontend.model.ComponentModel;
import de.lanritro.x4frontend.model.bpm.LaneModel;
import de.lanritro.x4frontend.model.bpm.PoolModel;
import de.lanritro.x4frontend.model.component.FlowComponentModel;
import de.lanritro.x4frontend.model.component.bpm.artefact.Annotation;
import de.lanritro.x4frontend.model.component.control.condition.ComponentSource;
import de.lanritro.x4frontend.model.component.control.condition.Condition;
import de.lanritro.x4frontend.model.component.control.condition.ConditionComponent;
import de.lanritro.x4frontend.model.component.control.condition.EmptyCondition;
import de.lanritro.x4frontend.model.component.control.condition.LogicalOperation;
import de.lanritro.x4frontend.model.component.control.condition.SimpleCondition;
import de.lanritro.x4frontend.model.connection.BaseConnectionModel;
import de.lanritro.x4frontend.model.connection.Branch;
import de.lanritro.x4frontend.model.connection.ConnectionModel;
import de.lanritro.x4frontend.model.connection.PortConnection;
import de.lanritro.x4frontend.model.connection.TransitionModel;
import de.lanritro.x4frontend.model.process.BpmProcessModel;
import de.lanritro.x4frontend.model.process.WorkflowProcessModel;
import de.lanritro.x4frontend.model.shape.BlockArrowModel;
import de.lanritro.x4frontend.model.shape.DrawComponentModel;
import de.lanritro.x4frontend.model.shape.Group;
import de.lanritro.x4frontend.part.ProcessEditPart;
import de.lanritro.x4frontend.part.component.ComponentEditPart;
import de.lanritro.x4frontend.part.connection.ConnectionEditPart;
import de.lanritro.x4frontend.part.connection.TransitionEditPart;
import de.lanritro.x4frontend.part.shape.ShapeEditPart;
import de.lanritro.x4frontend.ui.Icons;
import de.lanritro.x4frontend.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.actions.ActionFactory;

/**
 * Pastes the clipboard contents into the process
 * 
 */
public abstract class PasteComponentAction extends SelectionAction
{
	/**
	 * Target process of the current paste; run sets it before prepareComponents, and the location
	 * shift (grid size) and the condition fix-up (BPM case references) read it.
	 */
	WorkflowProcessModel process;
	
	protected PasteComponentAction(IWorkbenchPart part)
	{
		super(part);

		// With lazy calculation, GEF recomputes enablement when it is queried instead of on every
		// selection change, so the clipboard is read only when needed.
		setLazyEnablementCalculation(true);
	}

	@Override
	protected boolean calculateEnabled()
	{
		boolean result = false;
		Object contents = Utils.getClipboardContents();
		
		// Non-list clipboard content leaves the action disabled; an empty list passes allMatch and
		// yields true.
		if (contents instanceof List)
		{
			List<?> list = (List<?>) contents;
			result = list.stream().allMatch(this::isAllowedObject);
		}
		
		return result;
	}
	
	
	private boolean isAllowedObject(Object object)
	{
		// Components pass only as shared draw components or when the subclass accepts them; any
		// BaseConnectionModel passes, and every other object type blocks the whole paste.
		if (object instanceof ComponentModel)
		{
			ComponentModel componentModel = (ComponentModel) object;
			
			// valid for draw components or components which are valid of all compatible process editors
			if (isSharedDrawComponent(componentModel) || isComponentCompatibleToEditor(componentModel))
				return true;
			
			return false;
		}
		else if (object instanceof BaseConnectionModel)
			return true;

		return false;
	}
	
	/**
	 * check if the components process model is compatible and also check if the other requirements are fulfilled from the custom subclass
	 * 
	 * @param componentModel
	 * @return
	 */
	private boolean isComponentCompatibleToEditor(ComponentModel componentModel) 
	{
		// Both subclass checks must hold; the model check receives the process the copied
		// component belonged to.
		if (isCompatibleModel(componentModel.getParent())
			&& isCompatibleEditor()
			)
			return true;
		
		return false;
	}

	/**
	 * optional checks that are custom related
	 * 
	 * @return
	 */
	protected abstract boolean isCompatibleModel(WorkflowProcessModel parentProcess);

	
	/**
	 * optional checks that are custom related
	 * 
	 * @return
	 */
	protected abstract boolean isCompatibleEditor();

	

	private boolean isSharedDrawComponent(ComponentModel componentModel) 
	{
		// Any DrawComponentModel counts as shared except BPM shapes and block arrows. Those return
		// false here and must pass isComponentCompatibleToEditor instead; for example, a LaneModel
		// is pasted only if the subclass accepts its parent process.
		if (componentModel instanceof DrawComponentModel)
		{
			DrawComponentModel drawComponentModel = (DrawComponentModel) componentModel;
			
			// check if a valid custom component
			if ( isBpmDrawComponent(drawComponentModel)
				|| isLandscapeDrawComponent(drawComponentModel)
			   )
				return false;
			
			return true;
		}
		
		return false;
	}
	
	
	/**
	 * check if we have a BPM related draw component
	 * 
	 * @param drawComponentModel
	 * @return
	 */
	private boolean isBpmDrawComponent(DrawComponentModel drawComponentModel) 
	{
		if ( drawComponentModel instanceof Group 
			 || drawComponentModel instanceof LaneModel
			 || drawComponentModel instanceof PoolModel
			 || drawComponentModel instanceof Annotation
		   )
			return true;
		
		return false;
	}

	/**
	 * check if the draw component is a landscape draw component
	 * 
	 * @param drawComponentModel
	 * @return
	 */
	private boolean isLandscapeDrawComponent(DrawComponentModel drawComponentModel) 
	{
		return drawComponentModel instanceof BlockArrowModel;
	}

	private void correctPastedComponentLocation(Map<BaseModel, BaseModel> clonesMap) 
	{
		// Every clone in the map is shifted; the values are read into a ComponentModel array
		// before iterating.
		ComponentModel cloneSet[] = clonesMap.values().toArray(new ComponentModel[clonesMap.size()]);
			
		for (ComponentModel c : cloneSet)
		{
			Point loc = (Point) c.getPropertyValue("baseComponent.location");

			// Offset is three grid cells on both axes, e.g. grid size 10 moves each clone by (30,
			// 30). performTranslate changes the returned Point object, and no setPropertyValue
			// follows.
			int gridSize = process.getGridSize() * 3;
			loc.performTranslate(gridSize, gridSize);
			
			// Lanes of a pasted pool are moved by the same offset so they keep their position
			// relative to the pool.
			if (c instanceof PoolModel)
			{
				PoolModel pool = (PoolModel)c;
				// handle pool children (=>lanes)
				
				for (LaneModel lane : pool.getLanes())
				{
					Point locLane = (Point) lane.getPropertyValue("baseComponent.location");
					locLane.performTranslate(gridSize, gridSize);
				}
				
			}
		}
	}
	
	
	/**
	 * Only the first selected object of a known kind decides the root: a process part itself, the
	 * parent of a component or shape part, or the parent of a connection's or transition's target.
	 * An empty or unmatched selection gives null, and run then does nothing.
	 */
	private EditPart getRootPart(final List<?> selectionList)
	{
		for (Object object : selectionList)
		{
			if (object instanceof ProcessEditPart)
				return (ProcessEditPart) object;

			if (object instanceof ComponentEditPart)
				return ((ComponentEditPart) object).getParent();

			if (object instanceof ShapeEditPart)
				return ((ShapeEditPart) object).getParent();

			if (object instanceof ConnectionEditPart)
				return ((ConnectionEditPart) object).getTarget().getParent();

			if (object instanceof TransitionEditPart)
				return ((TransitionEditPart) object).getTarget().getParent();
		}

		return null;
	}

	protected void init()
	{
		setText(Messages.PASTE);
		setId(ActionFactory.PASTE.getId());
		setHoverImageDescriptor(Icons.PASTE_TINY.getImageDescriptor());
		setImageDescriptor(Icons.PASTE_TINY.getImageDescriptor());
		setDisabledImageDescriptor(Icons.PASTE_DISABLED_TINY.getImageDescriptor());
		setEnabled(false);
	}

	/**
	 * clone the stored model elements from the clipboard
	 * 
	 * @param contents
	 * @return
	 * @throws CloneNotSupportedException
	 */
	private ComponentModel[] prepareComponents(Object contents) throws CloneNotSupportedException
	{
		// Listen
		List<ConnectionModel> connList = new ArrayList<ConnectionModel>();
		List<TransitionModel> transList = new ArrayList<TransitionModel>();
		
		// note: this is a new fresh unique list with different object references
		List<BaseModel> clonedModelElementList = new ArrayList<BaseModel>();
		
		// Maps each original to its clone; connections and transitions are recreated only when
		// both endpoints are keys here, that is, when both ends were copied too.
		Map<BaseModel, BaseModel> cloneMap = new HashMap<BaseModel, BaseModel>(); 
		
		// First pass sets connections and transitions aside and clones every other BaseModel, so
		// that all endpoints exist before any connection is rebuilt.
		for (Object model : (List<?>) contents)
		{
			if (model instanceof ConnectionModel)
				connList.add((ConnectionModel) model);
			
			else if (model instanceof TransitionModel)
				transList.add((TransitionModel) model);
			
			else if (model instanceof BaseModel)
			{
				BaseModel elm = (BaseModel) model;
				BaseModel elmClone = elm.clone();

				// Flow components and block arrows get action id Integer.MIN_VALUE on the clone;
				// other models keep whatever id clone produced.
				if (elm instanceof FlowComponentModel)
					((FlowComponentModel) elmClone).setActionId(Integer.MIN_VALUE);
				
				else if (elm instanceof BlockArrowModel)
					((BlockArrowModel) elmClone).setActionId(Integer.MIN_VALUE);
					
				cloneMap.put(elm, elmClone);
				clonedModelElementList.add(cloneMap.get(elm));
			}

		}
			
		// Verbindungen
		for (ConnectionModel conn : connList)
		{
			// A connection from a copied component to one that was not copied finds null here and
			// is dropped.
			FlowComponentModel source = (FlowComponentModel)cloneMap.get(conn.getSource());
			FlowComponentModel target = (FlowComponentModel)cloneMap.get(conn.getTarget());
			
			if (source == null || target == null)
				continue;
			
			// A branch gets a new Branch between the clones, a cloned condition whose component
			// references correctConditions redirects to clones, and the original priority.
			if (conn instanceof Branch)
			{
				// clone the surrounding connection
				Branch clone = new Branch(source, target);
				configureNewConnection(clone, conn);
				
				// fix the conditions
				Condition clonedCondition = (Condition) ((Branch) conn).getCondition().clone();
				correctConditions(clonedCondition, cloneMap);
				
				clone.setCondition(clonedCondition);
				clone.setPriority(((Branch) conn).getPriority());
				
				// update the cloned branch in the source copy
				ConditionComponent cloneSourceComp = (ConditionComponent)clone.getSource();
				// The cloned source holds a map from connection to condition. The original
				// branch's entry is removed and the new branch is added with its corrected
				// condition, so the source points at the clone.
				Map<ConnectionModel, Condition> conditions = (Map<ConnectionModel, Condition>)cloneSourceComp.getPropertyValue("conditionComponent.condition");
				
				// remove the entry for the the original connection and set a new one for the cloned connection
				conditions.remove(conn);
				conditions.put(clone, clone.getCondition());
				
				continue;
			}
			
			else if (conn instanceof PortConnection)
			{
				PortConnection clone = new PortConnection(source, target);
				configureNewConnection(clone, conn);
				clone.setPriority(((PortConnection)conn).getPriority());
				
				continue;
			}
			
			else // ConnectionModel
			{
				// A plain connection copies route and label, turns the original save point string
				// into its index in ConnectionModel.savePointItems, and copies the logger data.
				ConnectionModel clone = new ConnectionModel(source, target);	
				configureNewConnection(clone, conn);
				
				String savePoint = conn.getSavePoint();
				clone.setPropertyValue("connection.savePoint", ConnectionModel.savePointItems.lastIndexOf(savePoint));
				// A copy of the logger data goes into slot 3 of the clone's data array.
				clone.getData()[3] = ((Data) conn.getPropertyValue("connection.logger")).copy();
				
				continue;
			}
		}

	
		// Uebergaenge (Subprozesse)
		for (TransitionModel trans : transList)
		{
			// Transitions follow the same skip rule but take any ComponentModel endpoints. They
			// copy decorator texts, line style, route points, transition data and label data.
			ComponentModel source = (ComponentModel)cloneMap.get(trans.getSource());
			ComponentModel target = (ComponentModel)cloneMap.get(trans.getTarget());
			
			if (source == null || target == null)
				continue;
			
			TransitionModel clone = new TransitionModel(source, target, trans.getLineSourceDecoratorText(), trans.getLineTargetDecoratorText(), trans.getLineStyleText());
			clone.setFromPoint(trans.getFromPoint());
			clone.setToPoint(trans.getToPoint());
			clone.setTransitionData((TransitionData) trans.getTransitionData().copy());
			clone.setLabelData(trans.getLabelData().copy());
		}

		// The shift runs after all connections are rebuilt, so the offset applies once to each
		// cloned component.
		correctPastedComponentLocation(cloneMap);
		
		// Only cloned components are returned; connections and transitions are not in the array.
		return clonedModelElementList.toArray(new ComponentModel[cloneMap.size()]);
	}

	
	/**
	 * Copies the route points and label text shared by all three connection kinds.
	 */
	private void configureNewConnection(ConnectionModel newConnection, ConnectionModel oldConnection) 
	{
		newConnection.setFromPoint(oldConnection.getFromPoint());
		newConnection.setToPoint(oldConnection.getToPoint());
		newConnection.getLabelData().setText((String) oldConnection.getPropertyValue("connection.label"));
	}

	/**
	 * Flattens the condition tree, then redirects each component-based simple condition to the
	 * clone of its component. If that component was not copied, an EmptyCondition is inserted at
	 * the same index before the old one is removed. For example, AND(a on A, b on B) with only A
	 * copied becomes AND(a on A', empty).
	 */
	private void correctConditions(Condition condition, Map<BaseModel, BaseModel> cloneMap)
	{
		// we compile a list with references to the conditions in order to iterate
		// plain on the list and update references to the cloned components in the source
		List<SimpleCondition> simpleConditions = new ArrayList<SimpleCondition>();
		getSimpleConditions(simpleConditions, condition);

		for (SimpleCondition sc : simpleConditions)
		{
			if (sc.getSource() instanceof ComponentSource)
			{
				FlowComponentModel key = ((ComponentSource) sc.getSource()).getSourceItem();
				FlowComponentModel clone = (FlowComponentModel)cloneMap.get(key);

				if (clone != null)
					sc.setSource(new ComponentSource(clone));
				else
				{
					sc.getParent().addChild(new EmptyCondition(), sc.getParent().indexOf(sc));
					sc.getParent().removeChild(sc);
				}
			}

			// For BPM processes the process model also updates the case references of the
			// collected simple conditions.
			if (process instanceof BpmProcessModel)
				((BpmProcessModel) process).updateSimpleConditionCaseReferences(simpleConditions);
		}
	}

	/**
	 * Depth-first walk that appends simple conditions in tree order and descends only into
	 * LogicalOperation nodes; other condition kinds are skipped. It returns the same container it
	 * was given.
	 */
	private List<SimpleCondition> getSimpleConditions(List<SimpleCondition> container, Condition parent)
	{
		List<Condition> children = parent.getChildren();

		for (Condition c : children)
			if (c instanceof SimpleCondition)
				container.add((SimpleCondition) c);
			
			else if (c instanceof LogicalOperation)
				getSimpleConditions(container, c);

		return container;
	}

	@Override
	public void run()
	{
		try
		{
			Object contents = Utils.getClipboardContents();
			EditPart rootPart = getRootPart(getSelectedObjects());
	
			// Pasting needs a process edit part as root; a null or other root ends the run
			// silently.
			if (!(rootPart instanceof ProcessEditPart))
				return;
			
			if (contents instanceof List)
			{
				// Must be assigned before prepareComponents, which reads process for grid size and
				// BPM handling.
				process = (WorkflowProcessModel) rootPart.getModel();
	
				ComponentModel[] components = prepareComponents(contents);
				GraphicalViewer viewer = (GraphicalViewer) rootPart.getViewer();
				// The labelled command runs through the editor's command stack via execute, so the
				// whole paste is undone as one step.
				ComponentCreateCommand createCommand = new ComponentCreateCommand(viewer, true, null, null, process, components);
				createCommand.setLabel(Messages.PASTE);
				execute(createCommand);
			}
		}
		catch (CloneNotSupportedException e)
		{
			// A failed clone is logged; no command is built, so nothing is pasted.
			FrontEnd.getDefault().logException(e);
		}
	}
}
