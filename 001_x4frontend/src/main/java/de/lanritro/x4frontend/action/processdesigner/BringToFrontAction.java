package de.lanritro.x4frontend.action.processdesigner;

import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.command.BringToFrontCommand;
import de.lanritro.x4frontend.command.CollectionCommand;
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
 * The action bring to front is to move the figure to the highest z order. After successful running of this action,
 * the selected element will be moved to the last position in the z order
 * in the parent of the selected element. This action can be
 * done with valid single or multiple selection of which not LaneEditPart, but not on
 * ParentEditPart that is not LaneEditPart and not already last, because the parent has reached the already highest Z order
 *
 */

public class BringToFrontAction extends ZLayerAction {
	public final static String ID = "de.lanritro.x4frontend.bringToFrontAction";
	public final static String LABEL = Messages.BringToFrontAction_label;

	public BringToFrontAction(IWorkbenchPart part) {
    super(part);
    setId(ID);
    setText(LABEL);
    setToolTipText(Messages.BringToFrontAction_tooltip);
    setImageDescriptor(Icons.BRING_TO_FRONT.getImageDescriptor());
    setEnabled(false);
	}

	@Override
	protected boolean calculateEnabled() {
	  List<?> selectedObjects = getSelectedObjects();

	  // One lane anywhere in the selection disables the whole action.
	  if (!isValidMultipleSelection()) return false;

	  for (Object selectedObject : selectedObjects) {
	    if (selectedObject instanceof LaneEditPart)
	      return false;
	  }

	  /**
	   * For single selection can not be performed at EditPart, which
	   * already is by last child in Z-order
	   */
	  if (selectedObjects.size() == 1) {
	    // A single figure that is already its parent's last child, such as index 2 of 3, is
	    // already in front; multiple selections are always enabled.
	    List<?> children = getChildrenFigure();
	    int childIndex = getSelectedComponentFigureIndex();

	    if (childIndex != children.size()-1)
	      return true;

	    return false;
	  }

	  return true;
	}

	@Override
	public void run() {
	  Command command = null;

	  // Several selected parts get one BringToFrontCommand each, combined in a single
	  // CollectionCommand under LABEL.
	  if (getSelectedObjects().size() != 1) {
	    Map<Integer, BaseComponentEditPart> selectedMap = putSelectedToMap();
	    /**
	     * All selectedEditPart in ascending
	     */
	    List<Integer> keySet = Arrays.asList(selectedMap.keySet().toArray(new Integer[selectedMap.size()]));
	    // Commands are built in ascending key order instead of relying on the map's own iteration
	    // order.
	    Collections.sort(keySet);

	    List<Command> commands = new ArrayList<>();
	    for (Integer index : keySet) {
	      BaseComponentEditPart selectedObject = selectedMap.get(index);
	      Command bringToFrontCommand = new BringToFrontCommand(LABEL, selectedObject);
	      commands.add(bringToFrontCommand);
	    }

	    command = new CollectionCommand(commands, LABEL);
	  } else {
	    // A single selection needs no collection wrapper.
	    BaseComponentEditPart selectedObject = (BaseComponentEditPart) getSelectedObjects().get(0);
	    command = new BringToFrontCommand(LABEL, selectedObject);
	  }

	  execute(command);
	}

}
