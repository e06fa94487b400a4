/*
 * Turns create requests into ComponentCreateCommands on the workflow process that is this host's
 * own model, after placing and sizing the new model. Child policies are picked by edit part type:
 * non-resizable, proportional or GEF's default. The incoming location may be flagged in the
 * request's extended data, which reverses the direction of the coordinate conversion.
 */
package de.lanritro.x4frontend.part.editpolicy;

import de.lanritro.x4frontend.command.ComponentCreateCommand;
import de.lanritro.x4frontend.command.ComponentSetConstraintCommand;
import de.lanritro.x4frontend.model.ComponentModel;
import de.lanritro.x4frontend.model.component.FlowComponentModel;
import de.lanritro.x4frontend.model.process.WorkflowProcessModel;
import de.lanritro.x4frontend.part.BaseComponentEditPart;
import de.lanritro.x4frontend.part.component.ComponentEditPart;
import de.lanritro.x4frontend.part.shape.BlockArrowEditPart;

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
 * The root XYLayoutEditPolicy, which creates Commands for constraint changes and creation of
 * components.
 */
public class ProcessDesignerXYLayoutEditPolicy extends XYLayoutEditPolicy {

	@Override
	protected Command createChangeConstraintCommand(ChangeBoundsRequest request, EditPart child, Object constraint) {
		// The child must be a BaseComponentEditPart. The command receives the viewer and the full
		// request together with the new bounds.
		GraphicalViewer viewer = (GraphicalViewer) getHost().getViewer();

		return new ComponentSetConstraintCommand((BaseComponentEditPart) child, viewer, (ChangeBoundsRequest) request,
				(Rectangle) constraint);
	}

	@Override
	protected Command createChangeConstraintCommand(EditPart child, Object constraint) {
		return null;
	}

	@Override
	protected EditPolicy createChildEditPolicy(EditPart child) {
		// Flow components keep a fixed size and can only be moved. Block arrows resize with their
		// width kept at least twice their height. Other children get GEF's default policy.
		if (child instanceof ComponentEditPart) {
			// no resizing
			return new NonResizableEditPolicy();
		} else if (child instanceof BlockArrowEditPart) {
			return new ResizeProportionalPolicy();
		}
		return super.createChildEditPolicy(child);
	}

	@Override
	protected Command getCreateCommand(CreateRequest request) {
		GraphicalViewer viewer = (GraphicalViewer) getHost().getViewer();

		// requests without a new object type create nothing

		if (request.getNewObjectType() != null) {
			WorkflowProcessModel model = (WorkflowProcessModel) getHost().getModel();

			// new Object is initialized
			ComponentModel cpe = (ComponentModel) request.getNewObject();

			if (cpe == null) {
				return null;
			}

			// set Location; die Werte im Request sind absolute Koordinaten

			if (request.getLocation() != null) {
				// The model always gets a copy of the request point. When extended data carries
				// isLocationAbsolut set to true, that copy is left as given, and the request's own
				// point is converted instead: the layout origin is added, then the point is mapped
				// to the parent and to absolute coordinates. Otherwise the model's copy is mapped
				// the other way, from absolute to layout-local, as in the pool layout.
				cpe.setPropertyValue("baseComponent.location", request.getLocation().getCopy());
				if (request.getExtendedData() != null
						&& request.getExtendedData().get("isLocationAbsolut") instanceof Boolean
						&& ((Boolean) request.getExtendedData().get("isLocationAbsolut"))) {
					request.getLocation().translate(getLayoutOrigin());
					getLayoutContainer().translateToParent(request.getLocation());
					getLayoutContainer().translateToAbsolute(request.getLocation());
				} else {
					Translatable location = (Translatable) cpe.getPropertyValue("baseComponent.location");
					getLayoutContainer().translateToRelative(location);
					getLayoutContainer().translateFromParent(location);
					location.performTranslate(-getLayoutOrigin().x, -getLayoutOrigin().y);
				}
			}

			// Flow components initialise through init. Other shapes receive their default size
			// only if none was set.
			if (cpe instanceof FlowComponentModel) {
				// call the init-Method to initialize new child components.
				((FlowComponentModel) cpe).init();
			} else {
				// all other(shapes)
				if (cpe.getPropertyValue("baseComponent.size") == null) {
					cpe.setPropertyValue("baseComponent.size", cpe.getDefaultSize());
				}
			}

			FlowComponentModel previous_component = getPreviousSelectedComponent(viewer);

			// create CreateCommand an return this
			return new ComponentCreateCommand(viewer, false, request, previous_component, model, cpe);
		}

		return null;
	}

	private FlowComponentModel getPreviousSelectedComponent(GraphicalViewer viewer) {
		FlowComponentModel previous_component = null;

		// get selection
		StructuredSelection selection = (StructuredSelection) viewer.getSelection();
		// Only the first selected element counts. The result is null for an empty selection or
		// when that element is not a ComponentEditPart.
		EditPart part = (EditPart) selection.getFirstElement();

		if (part instanceof ComponentEditPart) {
			FlowComponentModel modl = (FlowComponentModel) part.getModel();
			previous_component = modl;
		}

		return previous_component;
	}
}
