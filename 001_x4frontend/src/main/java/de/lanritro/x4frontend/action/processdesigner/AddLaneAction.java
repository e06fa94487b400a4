/*
 * Adds a swimlane to a BPM pool through an AddLaneCommand, and is enabled only when exactly one
 * pool or lane is selected. With a pool selected, the command receives only the pool; with a lane
 * selected, it receives the lane and the lane's index in its parent pool's lane list.
 */
package de.lanritro.x4frontend.action.processdesigner;

import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.command.AddLaneCommand;
import de.lanritro.x4frontend.model.bpm.LaneModel;
import de.lanritro.x4frontend.model.bpm.PoolModel;
import de.lanritro.x4frontend.part.bpm.LaneEditPart;
import de.lanritro.x4frontend.part.bpm.PoolEditPart;

import java.util.List;

import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.ui.IWorkbenchPart;

public class AddLaneAction extends SelectionAction {

    public static final String LABEL = Messages.addSwimlaneAction_label;
    
    public static final String ID = "de.lanritro.x4frontend.actions.addLane";

    public AddLaneAction(IWorkbenchPart part) {
        super(part);
        setText(LABEL);
        setToolTipText(Messages.addSwimlaneAction_tooltip);
        setId(ID);
        setEnabled(false);
    }

    @Override
    protected boolean calculateEnabled() {
        List<?> selectedObjects = getSelectedObjects();
        
        // Both multiple and empty selections disable the action, which lets run read element 0
        // without further checks.
        if (selectedObjects.size() != 1)
            return false;
        
        final Object selectedObject = selectedObjects.get(0);
        
        final boolean isPool = selectedObject instanceof PoolEditPart;
        final boolean isLane = selectedObject instanceof LaneEditPart;

        if (isPool) {
            PoolModel pool = ((PoolEditPart) selectedObject).getCastedModel();
            List<LaneModel> lanes = pool.getLanes();

            // pool without lane
            if (lanes.isEmpty()) {
                return true;
            }

            // valid if last lane inside the pool has valid height
            LaneModel lastLane = lanes.get(lanes.size() - 1);
            // Only the last lane's height is checked; for example, a pool with three lanes is
            // enabled exactly when lanes.get(2).isValidHeight() is true.
            return lastLane.isValidHeight();
        } else if (isLane) {
            LaneModel lane = ((LaneEditPart) selectedObject).getCastedModel();
            // A selected lane enables the action only when its own height is valid.
            return lane.isValidHeight();
        }
        
        // Any other kind of edit part disables the action.
        return false;
    }

    @Override
    public void run() {
        final Object selectedObject = getSelectedObjects().get(0);
        
        final boolean isPool = selectedObject instanceof PoolEditPart;
        final boolean isLane = selectedObject instanceof LaneEditPart;

        if (isPool) {
            PoolModel pool = ((PoolEditPart) selectedObject).getCastedModel();
            execute(new AddLaneCommand(pool));
        } else if (isLane) {
            LaneModel selectedLane = ((LaneEditPart) selectedObject).getCastedModel();
            // lastIndexOf gives the selected lane's position in its pool, which is passed to the
            // command as the reference index.
            int index = selectedLane.getPoolParent().getLanes().lastIndexOf(selectedLane);
            execute(new AddLaneCommand(selectedLane, index));
        }
    }
}
