/*
 * Lays out the children of a pool in free XY coordinates and turns GEF requests into the project's
 * commands. Lane children get a resize policy with only vertical handles, chosen by the lane's
 * position in its pool. Moves and adds become one ComponentSetConstraintCommand per edit part,
 * batched in a compound command. Creation requests build a ComponentCreateCommand whose container
 * is the process model of the host's parent rather than the pool, and the currently selected flow
 * component, if any, is passed along with the new model.
 */
package de.lanritro.x4frontend.part.editpolicy;

import de.lanritro.x4frontend.command.ComponentCreateCommand;
import de.lanritro.x4frontend.command.ComponentSetConstraintCommand;
import de.lanritro.x4frontend.model.ComponentModel;
import de.lanritro.x4frontend.model.bpm.LaneModel;
import de.lanritro.x4frontend.model.bpm.PoolModel;
import de.lanritro.x4frontend.model.component.FlowComponentModel;
import de.lanritro.x4frontend.model.process.WorkflowProcessModel;
import de.lanritro.x4frontend.part.BaseComponentEditPart;
import de.lanritro.x4frontend.part.ProcessEditPart;
import de.lanritro.x4frontend.part.bpm.LaneEditPart;
import de.lanritro.x4frontend.part.component.ComponentEditPart;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.Cursors;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.draw2d.geometry.Translatable;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gef.editpolicies.ResizableEditPolicy;
import org.eclipse.gef.editpolicies.XYLayoutEditPolicy;
import org.eclipse.gef.handles.ResizableHandleKit;
import org.eclipse.gef.requests.ChangeBoundsRequest;
import org.eclipse.gef.requests.CreateRequest;
import org.eclipse.gef.tools.DragEditPartsTracker;
import org.eclipse.jface.viewers.StructuredSelection;

public class PoolXYLayoutEditPolicy extends XYLayoutEditPolicy {

	@Override
	protected Command createChangeConstraintCommand(ChangeBoundsRequest request, EditPart child, Object constraint) {
		// Constraint changes are built by the overload that takes the request. It wraps the
		// child's new bounds, the viewer and the request into a ComponentSetConstraintCommand, so
		// the child must be a BaseComponentEditPart.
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
		if (child instanceof LaneEditPart) {

			// A lane gets a move handle with the plain arrow cursor, plus resize handles only for
			// the north and south directions enabled below. No east, west or corner handles are
			// made.
			ResizableEditPolicy resizablepolicy = new ResizableEditPolicy() {

				@Override
				protected List<?> createSelectionHandles() {

					int directions = getResizeDirections();
					List<?> list = new ArrayList<Object>();

					ResizableHandleKit.addMoveHandle((GraphicalEditPart) getHost(), list,
							new DragEditPartsTracker(getHost()), Cursors.ARROW);

					if ((directions & PositionConstants.NORTH) != 0) {
						ResizableHandleKit.addHandle((GraphicalEditPart) getHost(), list, PositionConstants.NORTH);
					}

					if ((directions & PositionConstants.SOUTH) != 0) {
						ResizableHandleKit.addHandle((GraphicalEditPart) getHost(), list, PositionConstants.SOUTH);
					}

					return list;
				}
			};

			// With dragging turned off, a lane can be resized vertically but cannot be moved by
			// drag.
			resizablepolicy.setDragAllowed(false);

			LaneModel model = ((LaneEditPart) child).getCastedModel();
			PoolModel poolModel = model.getPoolParent();

			// The lane's place in its pool decides which edge may move. With three lanes, index 0
			// resizes only south, index 2 only north and index 1 both. A pool with a single lane
			// gives index 0, so that lane resizes south only.
			int index = poolModel.getLanes().lastIndexOf(model);
			int size = poolModel.getLanes().size();

			boolean isFirst = index == 0;
			boolean isLast = index == (size - 1); // index auf [] adressiert

			if (isFirst) {
				resizablepolicy.setResizeDirections(PositionConstants.SOUTH);
			} else if (isLast) {
				resizablepolicy.setResizeDirections(PositionConstants.NORTH);
			} else {
				resizablepolicy.setResizeDirections(PositionConstants.NORTH | PositionConstants.SOUTH);
			}

			return resizablepolicy;
		}
		return super.createChildEditPolicy(child);
	}

	@Override
	protected Command getAddCommand(Request generic) {
		// if an self-made Request described an addition

		if (generic instanceof ChangeBoundsRequest) {
			// For a ChangeBoundsRequest, each component's figure bounds are shifted by the move
			// delta at unchanged size. For example, bounds (100,50,40,30) with delta (20,-10)
			// become (120,40,40,30).
			ChangeBoundsRequest r = (ChangeBoundsRequest) generic;
			// list of editparts
			List<?> lstComps = r.getEditParts();

			// Orientierungsrechteck mit fester Groesse
			Rectangle rect = new Rectangle(r.getLocation().x, r.getLocation().y, 32, 32);

			if (lstComps != null) {

				// Compound-Command erzeugen , dann an dieses alle Einzelbefehle mit uebergeben

				CompoundCommand changeConConstraint = new CompoundCommand();

				for (int i = 0; i < lstComps.size(); i++) {
					// wenn der aktuelle Eintrag ein Element aus der Komponentenfamilie ist , dann

					if (lstComps.get(i) instanceof BaseComponentEditPart) {

						// deren alte Bounds abfragen
						Rectangle oldRect = ((BaseComponentEditPart) lstComps.get(i)).getFigure().getBounds();
						// orientieren an dem neuen Locationpoint . Ohne die Groesse umzuaendern
						rect = oldRect.getTranslated(r.getMoveDelta().x, r.getMoveDelta().y);
						rect.setSize(oldRect.getSize());
					}
					// , orientieren an dem neu gesetzten Punkt
					changeConConstraint.add(createChangeConstraintCommand(r, (EditPart) lstComps.get(i), rect));
				}
				// When only one part was moved, unwrap returns that part's command alone.
				return changeConConstraint.unwrap();

			}
		}
		// Requests that are not ChangeBoundsRequests, or that carry no edit-part list, fall back
		// to GEF's default handling.
		return super.getAddCommand(generic);
	}

	@Override
	protected Command getCreateCommand(CreateRequest request) {

		GraphicalViewer viewer = (GraphicalViewer) getHost().getViewer();

		// requests without a new object type create nothing

		if (request.getNewObjectType() != null) {
			// The new component goes into the workflow process of the host's parent, so this host
			// must sit directly under a ProcessEditPart.
			ProcessEditPart processEditPart = (ProcessEditPart) getHost().getParent();
			WorkflowProcessModel pe = processEditPart.getCastedModel();

			// new Object is initialized
			ComponentModel cpe = (ComponentModel) request.getNewObject();

			if (cpe == null) {
				return null;
			}

			// set Location; die Werte im Request sind absolute Koordinaten

			if (request.getLocation() != null) {
				// The request's absolute point is copied into the model, and the value read back
				// is then converted in place. It goes from absolute to the container's relative
				// coordinates, out of the parent's frame, and is finally shifted by the negated
				// layout origin, giving coordinates local to this layout.
				cpe.setPropertyValue("baseComponent.location", request.getLocation().getCopy());
				Translatable location = (Translatable) cpe.getPropertyValue("baseComponent.location");
				getLayoutContainer().translateToRelative(location);
				getLayoutContainer().translateFromParent(location);
				location.performTranslate(-getLayoutOrigin().x, -getLayoutOrigin().y);
			}

			// Flow components set themselves up through init. Any other model gets its default
			// size only when no size is set yet.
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
			return new ComponentCreateCommand(viewer, false, request, previous_component, pe, cpe);
		}

		return null;
	}

	@Override
	protected Dimension getMinimumSizeFor(GraphicalEditPart child) {
		// Every child, whatever its type, gets a 48 by 48 minimum size when resized.
		return new Dimension(48, 48);
	}

	private FlowComponentModel getPreviousSelectedComponent(GraphicalViewer viewer) {
		FlowComponentModel previous_component = null;

		// get selection
		StructuredSelection selection = (StructuredSelection) viewer.getSelection();
		// Only the first selected element counts. An empty selection, or a selected part that is
		// not a ComponentEditPart, yields null.
		EditPart part = (EditPart) selection.getFirstElement();

		if (part instanceof ComponentEditPart) {
			FlowComponentModel modl = (FlowComponentModel) part.getModel();
			previous_component = modl;
		}

		return previous_component;
	}

}
