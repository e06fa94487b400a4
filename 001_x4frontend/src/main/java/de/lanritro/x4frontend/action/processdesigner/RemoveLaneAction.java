/*
 * Removes lanes from a pool by executing a RemoveLaneCommand through the action's execute.
 * calculateEnabled accepts either exactly one pool that still has lanes, or one or more lanes with
 * no pool selected. run relies on that split: it either removes the pool's last lane or passes all
 * selected lanes to one command.
 */
package de.lanritro.x4frontend.action.processdesigner;

import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.command.RemoveLaneCommand;
import de.lanritro.x4frontend.model.bpm.LaneModel;
import de.lanritro.x4frontend.model.bpm.PoolModel;
import de.lanritro.x4frontend.part.bpm.LaneEditPart;
import de.lanritro.x4frontend.part.bpm.PoolEditPart;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.ui.IWorkbenchPart;

/**
 * Removes the last Lane from selected PoolEditPart or all selected LaneEditParts
 *  
 *
 */
public class RemoveLaneAction extends SelectionAction
{
	/** The action's label */
	public static final String LABEL = Messages.RemoveSwimlaneAction_label;
	
	/** The action's id */
	public static final String ID = "de.lanritro.x4frontend.actions.removeLane"; //$NON-NLS-1$
	
	public RemoveLaneAction(IWorkbenchPart part) 
	{
		super(part);
	}
	
	@Override
	protected boolean calculateEnabled() 
	{
		List<?> selectedObjects = getSelectedObjects();
		
		// An empty or missing selection disables the action, which also protects the get(0) in
		// run.
		if (selectedObjects == null || selectedObjects.isEmpty())
		{
			return false;
		}
		
		for (Object o : selectedObjects) 
		{
			if (!(o instanceof PoolEditPart) && !(o instanceof LaneEditPart)) 
			{
				return false;
			}
			
			if (o instanceof PoolEditPart)
			{
				// A pool is accepted only as the sole selection, so a pool plus a lane, or two
				// pools, disables the action.
				if (selectedObjects.size() > 1)
				{
					return false;
				}
				
				PoolEditPart poolEp = (PoolEditPart) o;
				PoolModel pool = (PoolModel) poolEp.getCastedModel();
				
				// A pool without lanes has nothing to remove, so it disables the action.
				boolean hasLanes = !pool.getLanes().isEmpty();
				if (!hasLanes)
				{
					return false;
				}
			}
		}
		
		return true;
	}
	
	@Override
	protected void init() 
	{
		setText(LABEL);
		setToolTipText(Messages.RemoveSwimlaneAction_tooltip);
		setId(ID);
		setEnabled(false);
	}
	
	@Override
	public void run() 
	{
		Object selectedObject = getSelectedObjects().get(0);
		
		// Because calculateEnabled allows a pool only when it is alone, a non-pool first element
		// means every selected element is a LaneEditPart, so the casts below hold.
		if ( !(selectedObject instanceof PoolEditPart) )
		{
			List<LaneModel> lanes = new ArrayList<LaneModel>();
			PoolModel pool = null;
			for (Object o : getSelectedObjects())
			{
				lanes.add(((LaneEditPart) o).getCastedModel());
				// pool is overwritten on each pass and ends as the parent of the last selected
				// lane; that pool and all collected lanes go into a single command.
				pool = ((LaneEditPart) o).getCastedModel().getPoolParent();
			}
			execute(new RemoveLaneCommand(pool, lanes.toArray(new LaneModel[lanes.size()])));
		}
		else
		{
			PoolModel pool = ((PoolEditPart) selectedObject).getCastedModel();
			// The last lane is the one at the highest index; for example, a pool with three lanes
			// loses the lane at index 2. calculateEnabled already ensured the list is not empty.
			LaneModel lastLane = (LaneModel) pool.getLanes().get(pool.getLanes().size() - 1);
			execute(new RemoveLaneCommand(pool, lastLane));
		}
	}
}
