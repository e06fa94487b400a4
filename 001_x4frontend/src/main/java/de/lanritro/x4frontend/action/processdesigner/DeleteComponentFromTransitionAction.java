/*
 * Removes the selected regular components from a transition by running a
 * DeleteComponentFromTransitionCommand on the selection. calculateEnabled rejects control and
 * process edit parts, start and stop components, and every fork or join gateway. It also needs at
 * least one other component to be selected.
 */
package de.lanritro.x4frontend.action.processdesigner;

import de.lanritro.x4frontend.gef.command.DeleteComponentFromTransitionCommand;
import de.lanritro.x4frontend.model.component.FlowComponentModel;
import de.lanritro.x4frontend.model.component.bpm.gateway.AndForkComponent;
import de.lanritro.x4frontend.model.component.bpm.gateway.AndJoinComponent;
import de.lanritro.x4frontend.model.component.bpm.gateway.OrForkComponent;
import de.lanritro.x4frontend.model.component.bpm.gateway.OrJoinComponent;
import de.lanritro.x4frontend.model.component.bpm.gateway.XorForkComponent;
import de.lanritro.x4frontend.model.component.bpm.gateway.XorJoinComponent;
import de.lanritro.x4frontend.model.component.wrf.StartComponent;
import de.lanritro.x4frontend.model.component.wrf.StopComponent;
import de.lanritro.x4frontend.part.ProcessEditPart;
import de.lanritro.x4frontend.part.component.ComponentEditPart;
import de.lanritro.x4frontend.part.component.control.ControlEditPart;

import java.util.List;

import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.ui.IWorkbenchPart;

public class DeleteComponentFromTransitionAction extends SelectionAction {
	public static final String ID = "de.lanritro.x4frontend.action.deleteComponentFromTransitionAction";

	public DeleteComponentFromTransitionAction(IWorkbenchPart part) {
		super(part);
		setId(ID);
	}
	
	@Override
	protected boolean calculateEnabled() {
		// Only regular components can be deleted from a transition
		List<?>  objects = getSelectedObjects();
		// An empty selection is disabled outright.
		if(objects.isEmpty()) {
			return false;
		}
		// Objects of other kinds, such as connections, neither block nor enable. A connection plus
		// a task component is enabled; a connection alone is not.
		boolean hasComponent = false;
		for (Object object : objects) {
			if(object instanceof ControlEditPart) {
				return false;
			}
			if(object instanceof ProcessEditPart) {
				return false;
			}
			if(object instanceof ComponentEditPart) {
				FlowComponentModel model = ((ComponentEditPart) object).getCastedModel();
				// A single excluded model disables the whole selection, even if other selected
				// components qualify.
				if(model instanceof StartComponent 
						|| model instanceof StopComponent
						|| model instanceof AndForkComponent
						|| model instanceof AndJoinComponent
						|| model instanceof XorForkComponent
						|| model instanceof XorJoinComponent
						|| model instanceof OrJoinComponent
						|| model instanceof OrForkComponent) {
					return false;
				}
				hasComponent = true;
			}
		}
		return hasComponent;
	}

	@Override
	public void run() {
		// The whole selection, not only its components, goes to the command. execute runs the
		// command on the editor's command stack.
		DeleteComponentFromTransitionCommand command = new DeleteComponentFromTransitionCommand(getSelectedObjects());
		execute(command);
	}
}
