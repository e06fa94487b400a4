/*
 * Offers a Properties entry that is enabled only when exactly one component or connection edit
 * part is selected. When run, it shows the workbench Property Sheet view, which displays the
 * properties of the current selection.
 */
package de.lanritro.x4frontend.action.processdesigner;

import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.part.component.ComponentEditPart;
import de.lanritro.x4frontend.part.connection.ConnectionEditPart;

import java.util.List;

import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;

public class PropertiesAction extends SelectionAction
{
	public PropertiesAction(IWorkbenchPart part)
	{
		super(part);
	}

	@Override
	protected boolean calculateEnabled()
	{
		List<?> selectedObjects = getSelectedObjects();
		
		// Empty or multiple selections disable the entry.
		if (selectedObjects.size() != 1)
			return false;
		
		Object selectedObject = selectedObjects.get(0);
		boolean isComponent = selectedObject instanceof ComponentEditPart;
		boolean isConnection = selectedObject instanceof ConnectionEditPart;
		
		// Process parts, shapes and transitions do not enable it.
		if (!isComponent && !isConnection)
			return false;
		
		return true;
	}
	
	protected void init()
	{
		ISharedImages sharedImages = PlatformUI.getWorkbench().getSharedImages();
		setText(Messages.PROPERTIES);
		setToolTipText(Messages.PropertiesAction_tooltip);
		// Registers under the workbench's standard properties action id, so it answers to that
		// global action.
		setId(ActionFactory.PROPERTIES.getId());
		setImageDescriptor(sharedImages.getImageDescriptor(ISharedImages.IMG_OBJS_INFO_TSK));
		setEnabled(false);
	}
	
	@Override
	public void run()
	{
		// run does no selection check of its own; it relies on calculateEnabled to keep it
		// disabled for unsupported selections.
		FrontEnd.getDefault().showView("org.eclipse.ui.views.PropertySheet", Messages.PROPERTY_SHEET_VIEW);
	}
}
