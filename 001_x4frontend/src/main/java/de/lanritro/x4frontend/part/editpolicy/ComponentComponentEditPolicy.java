/*
 * Chooses how a component is deleted by its parent edit part: a component inside a process gets a
 * component delete command, a lane inside a pool a lane removal command. Start components cannot
 * be deleted unless the model's parent is an unexecutable BPM model; every other host falls back
 * to the GEF base implementation.
 */
package de.lanritro.x4frontend.part.editpolicy;

import de.lanritro.x4frontend.command.ComponentDeleteCommand;
import de.lanritro.x4frontend.command.RemoveLaneCommand;
import de.lanritro.x4frontend.model.bpm.LaneModel;
import de.lanritro.x4frontend.model.component.wrf.StartComponent;
import de.lanritro.x4frontend.part.BaseComponentEditPart;
import de.lanritro.x4frontend.part.ProcessEditPart;
import de.lanritro.x4frontend.part.bpm.PoolEditPart;
import de.lanritro.x4frontend.util.Utils;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.ComponentEditPolicy;
import org.eclipse.gef.requests.GroupRequest;

/**
 * Edit policy for the component.
 */
public class ComponentComponentEditPolicy extends ComponentEditPolicy {

	/**
	 * Create the command for delete a component.
	 * 
	 * @see org.eclipse.gef.editpolicies.ComponentEditPolicy#createDeleteCommand(org.eclipse.gef.requests.GroupRequest)
	 */
	@Override
	public Command createDeleteCommand(GroupRequest deleteRequest) {
		EditPart child = getHost();
		
		if(child instanceof BaseComponentEditPart) {
			BaseComponentEditPart bcep = (BaseComponentEditPart)child;
      
			// Returning null gives no command, so GEF does not delete the start component.
			if(bcep.getModel() instanceof StartComponent &&
				 !Utils.isModelParentUnexecutableBPM(bcep)) // Start components can only be deleted in an unexecutable BPM model
				return null;

			Object parent = bcep.getParent();
			if(parent instanceof ProcessEditPart) {
				return new ComponentDeleteCommand((ProcessEditPart)parent, bcep);
			} else if (parent instanceof PoolEditPart) {
				// Assumes every child of a pool wraps a LaneModel; another model type fails the
				// cast.
				return new RemoveLaneCommand(((PoolEditPart)parent).getCastedModel(), (LaneModel)bcep.getCastedModel());
			}
		}
    
		// Reached for non-component hosts and for parents that are neither a process nor a pool.
		return super.createDeleteCommand(deleteRequest);
	}
}
