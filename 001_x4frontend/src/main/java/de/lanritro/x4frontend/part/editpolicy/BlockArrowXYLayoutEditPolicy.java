package de.lanritro.x4frontend.part.editpolicy;

import de.lanritro.x4frontend.command.ComponentSetConstraintCommand;
import de.lanritro.x4frontend.command.DrawComponentCreateCommand;
import de.lanritro.x4frontend.model.ComponentModel;
import de.lanritro.x4frontend.model.process.WorkflowProcessModel;
import de.lanritro.x4frontend.part.BaseComponentEditPart;
import de.lanritro.x4frontend.part.ProcessEditPart;
import de.lanritro.x4frontend.part.component.ComponentEditPart;

import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.draw2d.geometry.Translatable;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.NonResizableEditPolicy;
import org.eclipse.gef.editpolicies.XYLayoutEditPolicy;
import org.eclipse.gef.requests.ChangeBoundsRequest;
import org.eclipse.gef.requests.CreateRequest;
import org.eclipse.jface.viewers.StructuredSelection;

/**
 * XY layout policy that creates and moves components; components may be moved but not resized.
 */
public class BlockArrowXYLayoutEditPolicy extends XYLayoutEditPolicy {

  /**
   * Return a command to move a component.
   *
   * @param request the move request
   * @param child   the edit part to move
   * @param constraint the new location
   * @return a command to move a component
   */
  @Override
  protected Command createChangeConstraintCommand(ChangeBoundsRequest request, EditPart child, Object constraint) {
	// Moves pass the full request to the command, not just the new bounds.
	GraphicalViewer viewer = (GraphicalViewer)getHost().getViewer();
    return new ComponentSetConstraintCommand((BaseComponentEditPart)child, viewer, request, (Rectangle)constraint);
  }

  /**
   * Does nothing.
   *
   * @param child the edit part
   * @param constraint the layout constraint
   * @return null
   */
  @Override
  protected Command createChangeConstraintCommand(EditPart child, Object constraint) {
    // This overload yields no command; only the request-based one does.
    return null;
  }

  /**
   * Returns an unresizable editpolicy for components.
   *
   * @param child the edit part
   * @return the child edit policy
   */
  @Override
  protected EditPolicy createChildEditPolicy(EditPart child) {
    // Components get a NonResizableEditPolicy; any other child gets the default policy.
    if(child instanceof ComponentEditPart)
      return new NonResizableEditPolicy();
    return super.createChildEditPolicy(child);
  }

  /**
   * Return a command to create a component.
   *
   * @param request the <code>CreateRequest</code>
   * @return a command to create a component, or null
   */
  @Override
  protected Command getCreateCommand(CreateRequest request) {
    GraphicalViewer viewer = (GraphicalViewer)getHost().getViewer();

    // Requests without an object type produce no command.
    if(request.getNewObjectType() != null) {
      // The host's parent must be a ProcessEditPart, otherwise the cast throws.
      ProcessEditPart parentEP = (ProcessEditPart)getHost().getParent();
      WorkflowProcessModel parent = parentEP.getCastedModel();
      ComponentModel comp = (ComponentModel)request.getNewObject();
      
      if(comp == null)
        return null;
      
      if(request.getLocation() != null) {
        // A copy is stored because the translation below changes the point in place.
        comp.setPropertyValue("baseComponent.location", request.getLocation().getCopy());
        // translate from absolute to layout relative
        Translatable location = (Translatable) comp.getPropertyValue("baseComponent.location");
        getLayoutContainer().translateToRelative(location);
        getLayoutContainer().translateFromParent(location);
        location.performTranslate(-getLayoutOrigin().x, -getLayoutOrigin().y);
      }

      return new DrawComponentCreateCommand(
          viewer,
          true,
          request, 
          getPreviousSelectedComponent(viewer),
          parent,
          comp);
    }

    return null;
  }

  /**
   * @return a component model which was previously selected.
   */
  private ComponentModel getPreviousSelectedComponent(GraphicalViewer viewer) {
    // Returns null when nothing is selected or the first selected part is not a component.
    ComponentModel previous = null;
    StructuredSelection selection = (StructuredSelection)viewer.getSelection();
    EditPart part = (EditPart)selection.getFirstElement();
    if(part instanceof BaseComponentEditPart) {
      previous = (ComponentModel)part.getModel();
    }
    return previous;
  }
}
