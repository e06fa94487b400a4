/*
 * Shows drop feedback on connections while a single flow component is created, moved or added. The
 * pointer location is tested against the viewer's figures, and a connection under it is
 * highlighted. When a ControlComponent is being created, the connection is also given a ray
 * direction based on where the point lies between its endpoints. The last highlighted connection
 * is kept in a field so its highlight can be cleared once the pointer leaves it.
 */
package de.lanritro.x4frontend.part.editpolicy;

import de.lanritro.x4frontend.model.component.FlowComponentModel;
import de.lanritro.x4frontend.model.component.control.ControlComponent;
import de.lanritro.x4frontend.model.connection.ConnectionModel;
import de.lanritro.x4frontend.part.bpm.PoolEditPart;
import de.lanritro.x4frontend.part.component.ComponentEditPart;
import de.lanritro.x4frontend.part.connection.ConnectionEditPart;

import java.util.List;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.Request;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.editpolicies.GraphicalEditPolicy;
import org.eclipse.gef.requests.ChangeBoundsRequest;
import org.eclipse.gef.requests.CreateRequest;

public class SelectionFeedbackPolicy extends GraphicalEditPolicy {

	/**
	 * Holds the connection highlighted by an earlier call; it is not reset after its highlight is
	 * cleared.
	 */
	ConnectionEditPart connectionEditPart = null;

	@Override
	public void showTargetFeedback(Request request) {
		EditPart ep;
		EditPart epn;
		EditPart eps;
		EditPart epw;
		EditPart epe;
		EditPartViewer epv;

		Point p = null;

		// requests where a component is involved
		Object reqType = request.getType();
		// A point is taken only when creating a flow component or an untyped object, or when
		// moving or adding exactly one ComponentEditPart. Any other request leaves p null and
		// shows nothing, not even clearing an earlier highlight.
		if (reqType.equals(RequestConstants.REQ_CREATE)) {

			CreateRequest createRequest = (CreateRequest) request;
			Object newObject = createRequest.getNewObject();
			if (newObject == null || newObject instanceof FlowComponentModel) {
				CreateRequest createReq = (CreateRequest) request;
				p = createReq.getLocation();
			}

		} else if (reqType.equals(RequestConstants.REQ_MOVE)) {

			// get the EditParts to be moved
			List<?> editParts = ((ChangeBoundsRequest) request).getEditParts();
			if (editParts.size() == 1 && editParts.get(0) instanceof ComponentEditPart) {
				p = ((ChangeBoundsRequest) request).getLocation();
			}
		} else if (reqType.equals(RequestConstants.REQ_ADD) && request instanceof ChangeBoundsRequest) {
			// get the EditParts to be moved
			List<?> editParts = ((ChangeBoundsRequest) request).getEditParts();
			if (editParts.size() == 1 && editParts.get(0) instanceof ComponentEditPart) {
				p = ((ChangeBoundsRequest) request).getLocation();
			}
		}

		if (p != null) {

			epv = getHost().getViewer();

			// A pool host looks up figures through its parent's viewer.
			if (getHost() instanceof PoolEditPart) {
				epv = getHost().getParent().getViewer();
			}
			ep = epv.findObjectAt(p);

			// search for connection-edit-parts that could be dragged into
			// => if EditParts found => set highlight on
			epn = epv.findObjectAt(new Point(p).translate(0, 8));
			eps = epv.findObjectAt(new Point(p).translate(0, -8));

			epw = epv.findObjectAt(new Point(p).translate(-8, 0));
			epe = epv.findObjectAt(new Point(p).translate(8, 0));

			if (ep instanceof ConnectionEditPart) {

				connectionEditPart = (ConnectionEditPart) ep;

				ConnectionModel model = connectionEditPart.getCastedModel();

				// set highlight attri.
				model.setPropertyValue("connection.highlight", true);
				FlowComponentModel source = model.getSource();
				FlowComponentModel target = model.getTarget();

				Point sourceLoc = (Point) source.getPropertyValue("baseComponent.location");
				Point targetLoc = (Point) target.getPropertyValue("baseComponent.location");

				if ((epn instanceof ConnectionEditPart || eps instanceof ConnectionEditPart)
						&& request instanceof CreateRequest
						&& ((CreateRequest) request).getNewObject() instanceof ControlComponent) {

					// Vertical probes are checked first, and the horizontal pair only when neither
					// vertical probe hits. With the source at y 100 and the target at y 300, a
					// point at y 200 gives rayDown; swapped endpoints give rayUp. A point outside
					// that span sets no ray.
					if (sourceLoc.y < p.y && p.y < targetLoc.y) // Source oberhalb von Target
						model.setRay("connection.rayDown");
					else if (sourceLoc.y > p.y && p.y > targetLoc.y) // Source unterhalb von Target
						model.setRay("connection.rayUp");

				} else if ((epw instanceof ConnectionEditPart || epe instanceof ConnectionEditPart)
						&& request instanceof CreateRequest
						&& ((CreateRequest) request).getNewObject() instanceof ControlComponent) {

					if (sourceLoc.x < p.x && p.x < targetLoc.x) // Source links von Target
						model.setRay("connection.rayRight");
					else if (sourceLoc.x > p.x && p.x > targetLoc.x) // Source rechts von Target
						model.setRay("connection.rayLeft");

				}
			} else {
				// When the pointer is off every connection, the remembered connection loses its
				// highlight.
				if (connectionEditPart != null)
					connectionEditPart.getCastedModel().setPropertyValue("connection.highlight", false);

			}
		}
	}

}
