package de.lanritro.x4frontend.action.processdesigner;

import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.command.BringForwardCommand;
import de.lanritro.x4frontend.part.BaseComponentEditPart;
import de.lanritro.x4frontend.part.bpm.LaneEditPart;
import de.lanritro.x4frontend.ui.Icons;

import java.util.List;

import org.eclipse.ui.IWorkbenchPart;

/**
 * The action bring forward is to move the figure to the next upper z order. After successful running of this action,
 * the selected element will be moved to just next the current position
 * in the parent of the selected element. This action can only be
 * done with valid single selection of which not LaneEditPart, but not on
 * ParentEditPart that is not LaneEditPart and not already last if Partent because the parent has reached the already upper Z order
 *
 */

public class BringForwardAction extends ZLayerAction {
	public final static String ID = "de.lanritro.x4frontend.bringForwardAction";
	public final static String LABEL = Messages.BringForwardAction_label;

	public BringForwardAction(IWorkbenchPart part) {
	  super(part);
	  setId(ID);
	  setText(LABEL);
	  setToolTipText(Messages.BringForwardAction_tooltip);
	  setImageDescriptor(Icons.BRING_FORWARD.getImageDescriptor());
	  setEnabled(false);
	}

	@Override
	protected boolean calculateEnabled() {
	  // A single valid selection is required, and lanes never change z order.
	  if (!isValidSingleSelection()) return false;

	  BaseComponentEditPart selectedObject = (BaseComponentEditPart)getSelectedObjects().get(0);

	  if (selectedObject instanceof LaneEditPart) return false;

	  // Disabled only when the figure is already its parent's last child, meaning topmost; with 3
	  // children, index 2 disables.
	  List<?> children = getChildrenFigure();
	  int childIndex = getSelectedComponentFigureIndex();

	  if (childIndex != children.size()-1)
	    return true;

	  return false;
	}

	@Override
	public void run() {
	  // Uses the single selection that calculateEnabled has already checked.
	  execute(new BringForwardCommand(LABEL, (BaseComponentEditPart) getSelectedObjects().get(0)));
	}
    
}
