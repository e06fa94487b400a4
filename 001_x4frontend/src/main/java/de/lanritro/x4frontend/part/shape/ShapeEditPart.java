/*
 * Abstract base for the shape edit parts. While active, each part is registered as a property
 * change listener on its BaseModel and is removed again on deactivate. It installs a delete policy
 * and a graphical node policy, opens the property sheet on an open request, and turns RGB values
 * into Colors through FrontEnd.initColor. Its refreshVisuals sets the parent ProcessEditPart's
 * layout constraint from the model's location and size. Connections come from the model's source
 * and target transitions.
 */
package de.lanritro.x4frontend.part.shape;

import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.model.BaseModel;
import de.lanritro.x4frontend.model.shape.DrawComponentModel;
import de.lanritro.x4frontend.part.BaseComponentEditPart;
import de.lanritro.x4frontend.part.ProcessEditPart;
import de.lanritro.x4frontend.part.editpolicy.ComponentComponentEditPolicy;
import de.lanritro.x4frontend.part.editpolicy.ProcessDesignerGraphicalNodeEditPolicy;

import java.util.List;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.Request;
import org.eclipse.gef.RequestConstants;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.ui.IPageLayout;

/** This part class is responsible for basic shapes.
 */
public abstract class ShapeEditPart extends BaseComponentEditPart{

	int gridSize;
	int midGridSize;

	public void activate() {
		// The isActive guard means a repeated activate call neither re-runs the framework
		// activation nor adds the listener again.
		if (!isActive()) {
			super.activate();
			((BaseModel)getModel()).addPropertyChangeListener(this);;
		}
	}


	@Override
	protected void createEditPolicies() {
		// allow components to be deleted
		installEditPolicy(EditPolicy.COMPONENT_ROLE, new ComponentComponentEditPolicy()	);
		installEditPolicy(EditPolicy.GRAPHICAL_NODE_ROLE, new ProcessDesignerGraphicalNodeEditPolicy());
	} //createEditpolicies


	/** If the request is open then use the property-sheet.
	 */
	@Override
	public void performRequest(Request req) {
		if (req.getType().equals(RequestConstants.REQ_OPEN)) {
			// A double-click (open request) on any shape that does not override this opens the
			// property sheet view instead of an editor dialog.
			FrontEnd.getDefault().showView(IPageLayout.ID_PROP_SHEET, Messages.PROPERTY_SHEET_VIEW);
		} else {
			super.performRequest(req);
		}
	}


	public void deactivate() {
		// Mirrors activate: the listener is removed only if the part was active.
		if (isActive()) {
			super.deactivate();
			((BaseModel)getModel()).removePropertyChangeListener(this);
		}
	}


	/** Retrieves the color.
	 * @param rgb colordata describeing the color.
	 * @return color object.
	 */
	protected Color getColor(RGB rgb) {
		return FrontEnd.getDefault().initColor(rgb);
	}


	@Override
	protected void refreshVisuals() {

		// The model must be a DrawComponentModel and the parent a ProcessEditPart, or these casts
		// throw ClassCastException.
		DrawComponentModel shape = (DrawComponentModel)getModel();
		Dimension size = (Dimension)shape.getPropertyValue("baseComponent.size");
		Point loc = (Point)shape.getPropertyValue("baseComponent.location");

		// Bounds are location plus size; for example, location (0,0) and size (40,30) give a box
		// reaching to (40,30).
		Rectangle r = new Rectangle(loc,size);
		((ProcessEditPart)getParent()).setLayoutConstraint(this, getFigure(),r);

	} //refreshVisuals


	@Override
	protected List<?> getModelSourceConnections() {
		// The model's source transitions become this part's outgoing GEF connections, and its
		// target transitions below become the incoming ones.
		return getCastedModel().getSourceTransitions();
	}

	@Override
	protected List<?> getModelTargetConnections() {
		return getCastedModel().getTargetTransitions();
	}

} //ShapeEditPart
