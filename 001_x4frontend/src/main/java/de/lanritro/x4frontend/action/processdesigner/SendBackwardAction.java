package de.lanritro.x4frontend.action.processdesigner;

import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.command.SendBackwardCommand;
import de.lanritro.x4frontend.part.BaseComponentEditPart;
import de.lanritro.x4frontend.part.bpm.LaneEditPart;
import de.lanritro.x4frontend.ui.Icons;

import org.eclipse.ui.IWorkbenchPart;

/**
 * Sends a flow component element to the back one step
 *  
 *
 */
public class SendBackwardAction extends ZLayerAction
{
	public final static String ID = "de.lanritro.x4frontend.sendBackwardAction"; //$NON-NLS-1$
	
	public static final String LABEL = Messages.SendBackwardAction_label;

	public SendBackwardAction(IWorkbenchPart part) 
	{
		super(part);
		setId(ID);
		setText(LABEL); // set name of the toolbar item
		setToolTipText(Messages.SendBackwardAction_tooltip); // set Text that is shown when hovering the mouse over the toolbar item
		setImageDescriptor(Icons.SEND_BACKWARD.getImageDescriptor()); // set the image
		setEnabled(false);
	}

	
	@Override
	protected boolean calculateEnabled() 
	{
		// disable for multiple selections
		if (!isValidSingleSelection()) 
		{
			return false;
		}

		BaseComponentEditPart selectedObject = (BaseComponentEditPart) getSelectedObjects().get(0);
		// disable for lane
		if (selectedObject instanceof LaneEditPart) 
		{
			return false;
		}
		
		
		int childIndex = getSelectedComponentFigureIndex();
		// Enabled only for a positive index. An index of 0, or any lower value, disables the
		// action.
		if (childIndex > 0) 
		{
			return true;
		}
		return false;
	}


	/**
	 *
	 * Send the Selected Componentpart one layer backwards.
	 */
	@Override
	public void run()
	{
		// Only the first selected part is sent backward.
		execute(new SendBackwardCommand(LABEL, (BaseComponentEditPart) getSelectedObjects().get(0)));
	}

}
