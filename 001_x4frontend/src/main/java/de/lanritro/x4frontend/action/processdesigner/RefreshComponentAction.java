/*
 * Reloads the document behind a single selected component or process. calculateEnabled accepts
 * exactly one selected item: a process edit part, or a component edit part whose model is not one
 * of the listed built-in kinds. run writes the document property back with its own value to
 * trigger the reload, then refreshes the edit part. For components it also resets the viewer
 * selection to that part.
 */
package de.lanritro.x4frontend.action.processdesigner;

import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.model.component.FlowComponentModel;
import de.lanritro.x4frontend.model.component.control.ControlComponent;
import de.lanritro.x4frontend.model.component.wrf.CounterComponent;
import de.lanritro.x4frontend.model.component.wrf.MergeComponent;
import de.lanritro.x4frontend.model.component.wrf.PauseComponent;
import de.lanritro.x4frontend.model.component.wrf.StartComponent;
import de.lanritro.x4frontend.model.component.wrf.StopComponent;
import de.lanritro.x4frontend.model.component.wrf.TransactionComponent;
import de.lanritro.x4frontend.model.component.wrf.VariableComponent;
import de.lanritro.x4frontend.model.process.WorkflowProcessModel;
import de.lanritro.x4frontend.part.ProcessEditPart;
import de.lanritro.x4frontend.part.component.ComponentEditPart;
import de.lanritro.x4frontend.ui.Icons;

import java.util.List;

import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.actions.ActionFactory;

public class RefreshComponentAction extends SelectionAction
{
	public RefreshComponentAction(IWorkbenchPart part)
	{
		super(part);
	}

	@Override
	protected boolean calculateEnabled()
	{
		List<?> selectedObjects = getSelectedObjects();
		
		// Refresh works on one item only; empty or multiple selections disable it.
		if (selectedObjects.size() != 1)
			return false;
		
		Object selectedObject = selectedObjects.get(0);
		boolean isComponent = selectedObject instanceof ComponentEditPart;
		boolean isProcess = selectedObject instanceof ProcessEditPart;
		
		if (!isComponent && !isProcess)
			return false;
		
		if (isComponent)
		{
			FlowComponentModel component = ((ComponentEditPart) selectedObject).getCastedModel();
			
			// These built-in kinds return false here; any other component model enables the
			// action.
			if (component instanceof StartComponent
				|| component instanceof StopComponent
				|| component instanceof ControlComponent
				|| component instanceof MergeComponent
				|| component instanceof VariableComponent
				|| component instanceof TransactionComponent
				|| component instanceof PauseComponent
				|| component instanceof CounterComponent
				)
				return false;
		}
		
		return true;
	}
	
	protected void init()
	{
		setText(Messages.REFRESH);
		setId(ActionFactory.REFRESH.getId());
		setImageDescriptor(Icons.REPOSITORY_REFRESH.getImageDescriptor());
		setEnabled(false);
	}
	
	@Override
	public void run()
	{
		// Reading index 0 relies on calculateEnabled having ensured exactly one selected object.
		Object selectedObject = getSelectedObjects().get(0);
		
		if (selectedObject instanceof ComponentEditPart)
		{
			ComponentEditPart ep = (ComponentEditPart) selectedObject;
			FlowComponentModel component = ep.getCastedModel();
			
			// re-setting the document forces the component to reload it
			component.setPropertyValue("component.document", component.getPropertyValue("component.document"));
			
			// Clearing the selection and selecting only this part leaves the viewer selection
			// holding just the refreshed part.
			GraphicalViewer viewer = (GraphicalViewer) ep.getViewer();			
			viewer.deselectAll();
			viewer.setSelection(new StructuredSelection(ep));
			ep.refresh();
		}
		else if (selectedObject instanceof ProcessEditPart)
		{
			WorkflowProcessModel process = ((ProcessEditPart) selectedObject).getCastedModel();
			
			// Same reload by re-setting process.document, followed by a refresh of the process
			// part; the viewer selection is left as it was.
			process.setPropertyValue("process.document", process.getPropertyValue("process.document"));
			
			((ProcessEditPart) selectedObject).refresh();
		}
	}
}
