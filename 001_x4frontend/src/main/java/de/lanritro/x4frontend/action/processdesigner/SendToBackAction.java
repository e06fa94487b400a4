/*
 * Moves the selected diagram elements to the back of their layer with SendToBackCommand.
 * Enablement uses ZLayerAction's selection checks, rejects any lane, and rejects a single element
 * that is already at figure index 0. A multiple selection becomes one CollectionCommand, so the
 * whole move goes through a single execute.
 */
package de.lanritro.x4frontend.action.processdesigner;

import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.command.CollectionCommand;
import de.lanritro.x4frontend.command.SendToBackCommand;
import de.lanritro.x4frontend.part.BaseComponentEditPart;
import de.lanritro.x4frontend.part.bpm.LaneEditPart;
import de.lanritro.x4frontend.ui.Icons;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.eclipse.gef.commands.Command;
import org.eclipse.ui.IWorkbenchPart;

/**
 * Sends the selected ModelElement(s) to the back of the layer they are positioned.
 *  
 *
 */
public class SendToBackAction extends ZLayerAction
{
	public final static String ID = "de.lanritro.x4frontend.sendToBackAction"; //$NON-NLS-1$
	public static final String LABEL = Messages.SendToBackAction_label;

	public SendToBackAction(IWorkbenchPart part) 
	{
		super(part);
		setId(ID);
		setText(LABEL); // set name of the toolbar item
		setToolTipText(Messages.SendToBackAction_tooltip); // set Text that is shown when hovering the mouse over the toolbar item			
		setImageDescriptor(Icons.SEND_TO_BACK.getImageDescriptor());// set the image
		setEnabled(false);
	}

	@Override
	protected boolean calculateEnabled() 
	{
		List<?> selectedObjects = getSelectedObjects();
		if (!isValidMultipleSelection()) 
		{
			return false;
		}
		
		for (Object selectedObject : selectedObjects) 
		{
			if (selectedObject instanceof LaneEditPart) 
			{
				return false;
			}
		}
		
		if (selectedObjects.size() == 1) 
		{
			// For a single element, index 0 means it is already the backmost figure, so there is
			// nothing to move.
			int childIndex = getSelectedComponentFigureIndex();
			if (childIndex != 0) 
			{
				return true;
			} 
			else 
			{
				return false;
			}
		}
		
		// A valid multiple selection without lanes is always enabled; no index check is made for
		// it.
		return true;
	}
	
	/**
	 * Sends components to the back.
	 */
	@Override
	public void run()
	{
		Command command = null;
		
		if (getSelectedObjects().size() != 1)
		{
			Map<Integer, BaseComponentEditPart> selectedMap = putSelectedToMap();
			// The key set is copied into an array-backed list because that list can be sorted in
			// place.
			List<Integer> keySet = Arrays.asList(selectedMap.keySet().toArray(new Integer[selectedMap.size()]));
			// Commands are then created starting with the highest Integer key and ending with the
			// lowest.
			Collections.sort(keySet, Collections.reverseOrder());
			
			List<Command> commands = new ArrayList<Command>();
			for (Integer index : keySet)
			{
				BaseComponentEditPart selectedObject = selectedMap.get(index);
				Command sendToBackCommand = new SendToBackCommand(LABEL, selectedObject);
				commands.add(sendToBackCommand);
			}
			
			// All commands are grouped under one label and passed to a single execute call.
			command = new CollectionCommand(commands, LABEL);
		}
		else
		{
			BaseComponentEditPart selectedObject = (BaseComponentEditPart) getSelectedObjects().get(0);
			// A single selection needs no ordering, so one plain command is used.
			command = new SendToBackCommand(LABEL, selectedObject);
		}
		
		execute(command);	
	}
}
