/*
 * Moves the selected figure to the end of the children list and remembers its old index so undo
 * can put it back there.
 */
package de.lanritro.x4frontend.command;

import de.lanritro.x4frontend.part.BaseComponentEditPart;

public class BringToFrontCommand extends ZLayerCommand {
	private int childIndex;
	
	public BringToFrontCommand(String label, BaseComponentEditPart selectedObject) {
		super(label, selectedObject);
	}

	@Override
	public void redo() {
		childIndex = getChildrenIndex();
		children.remove(childIndex);
		children.add(children.size(), selectedObject.getFigure());
		refreshView();
	}

	@Override
	public void undo() {
		// Relies on redo having run first, since childIndex is only set there. After the figure is
		// reinserted, the appended entry at the end is removed.
		children.add(childIndex, selectedObject.getFigure());
		children.remove(children.size() - 1);		
		refreshView();
	}
}
