/*
 * Abstract base for selection actions that change the z-order of component figures in a process
 * diagram. Its helpers read the selection and expect each entry to be a BaseComponentEditPart
 * whose parent is a ProcessEditPart. A part's layer index is the position of its figure in the
 * parent's figure child list. Subclasses can check the selection with isValidSingleSelection or
 * isValidMultipleSelection before using those indices.
 */
package de.lanritro.x4frontend.action.processdesigner;

import de.lanritro.x4frontend.part.BaseComponentEditPart;
import de.lanritro.x4frontend.part.ProcessEditPart;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.ui.IWorkbenchPart;

public abstract class ZLayerAction extends SelectionAction {

  public ZLayerAction(IWorkbenchPart part) {
    super(part);
  }

  /**
   * get Children of parent figure
   * 
   * @return a list of all Figure
   */
  protected List<?> getChildrenFigure() {
    List<?> selectedObjects = getSelectedObjects();
    // Only the first selected part is used; a selection entry that is not a BaseComponentEditPart,
    // or a parent that is not a ProcessEditPart, raises ClassCastException.
    BaseComponentEditPart selectedObject = (BaseComponentEditPart) selectedObjects.get(0);
    ProcessEditPart parent = (ProcessEditPart) selectedObject.getParent();
    return parent.getFigure().getChildren();
  }

  /**
   * return the index of Selected Component Figure
   * 
   * @return a Integer witch is index from Selected Component in list
   */
  protected int getSelectedComponentFigureIndex() {
    List<?> selectedObjects = getSelectedObjects();
    BaseComponentEditPart selectedObject = (BaseComponentEditPart) selectedObjects.get(0);
    List<?> childrenFigure = getChildrenFigure();
    // Returns -1 when the figure is not among the children; Draw2D paints children in list order,
    // so a higher index lies further on top.
    return childrenFigure.lastIndexOf(selectedObject.getFigure());
  }

  protected boolean isValidMultipleSelection() {
    List<?> selectedObjects = getSelectedObjects();

    // An empty selection is rejected here; otherwise every entry must be a BaseComponentEditPart.
    if (selectedObjects.isEmpty()) {
      return false;
    }

    for (Object selectedObject : selectedObjects) {
      if (!(selectedObject instanceof BaseComponentEditPart)) {
        return false;
      }
    }

    return true;
  }

  protected boolean isValidSingleSelection() {
    List<?> selectedObjects = getSelectedObjects();

    if (selectedObjects.size() != 1) {
      return false;
    }

    if (!(selectedObjects.get(0) instanceof BaseComponentEditPart)) {
      return false;
    }

    return true;
  }

  protected Map<Integer, BaseComponentEditPart> putSelectedToMap() {
    // Keys are figure indices, so parts at positions 2 and 5 give keys 2 and 5; HashMap iteration
    // order is unspecified, so callers that need layer order must sort the keys.
    Map<Integer, BaseComponentEditPart> selectedElements = new HashMap<Integer, BaseComponentEditPart>();
    List<?> selectedObjects = getSelectedObjects();
    for (Object object : selectedObjects) {
      BaseComponentEditPart selectedObject = (BaseComponentEditPart) object;
      ProcessEditPart parent = (ProcessEditPart) selectedObject.getParent();
      List<?> children = parent.getFigure().getChildren();
      int childIndex = children.lastIndexOf(selectedObject.getFigure());
      selectedElements.put(childIndex, selectedObject);
    }
    return selectedElements;
  }
}
