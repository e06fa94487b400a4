/*
 * Raises the selected figure one step in the children order by swapping it with its next
 * neighbour. undo swaps it one step back.
 */
package de.lanritro.x4frontend.command;

import de.lanritro.x4frontend.part.BaseComponentEditPart;

import java.util.Collections;

public class BringForwardCommand extends ZLayerCommand {
	
	public BringForwardCommand(String label, BaseComponentEditPart selectedObject) {
		super(label, selectedObject);
	}

	@Override
	public void redo() {
		int index = getChildrenIndex();
		
		// index + 1 must be a valid position, so the figure must not already be last.
		Collections.swap(children, index, index + 1);
		refreshView();
	}

	@Override
	public void undo() {
		int index = getChildrenIndex();
		
		Collections.swap(children, index, index - 1);
		refreshView();
	}
}
