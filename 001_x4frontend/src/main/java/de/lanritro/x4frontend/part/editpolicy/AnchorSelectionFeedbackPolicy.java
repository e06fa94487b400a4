/*
 * Shows an anchor marker icon on a component figure while a connection is being created or
 * reconnected onto it. The policy owns one marker label that it detaches and reattaches:
 * showTargetFeedback removes it if present, works out its position and adds it again, and
 * eraseTargetFeedback removes it and refreshes the component for location requests. For a
 * reconnect the position comes from the component edit part's constraint lookup at the mouse
 * point; for a new connection it is the figure's centre.
 */
package de.lanritro.x4frontend.part.editpolicy;

import de.lanritro.x4frontend.part.component.ComponentEditPart;
import de.lanritro.x4frontend.ui.Icons;

import java.util.Iterator;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.Request;
import org.eclipse.gef.editpolicies.GraphicalEditPolicy;
import org.eclipse.gef.requests.CreateConnectionRequest;
import org.eclipse.gef.requests.LocationRequest;
import org.eclipse.gef.requests.ReconnectRequest;
import org.eclipse.swt.graphics.Image;

/**
 * The policy for showing a marker at the anchor point while a connection
 * is created or reconnected.
 * 
 */
public class AnchorSelectionFeedbackPolicy extends GraphicalEditPolicy {

	/**
	 * Host component passed in; its figure receives the marker and its getConstraint supplies the
	 * position.
	 */
	private final ComponentEditPart editPart;

	private final Image anchorMarkerIcon = Icons.ANCHOR_MARKER.getImage();
	/**
	 * One label is reused for every feedback cycle; it is removed before each add so the figure
	 * holds at most one copy.
	 */
	private final Label anchorMarkerLabel = new Label(anchorMarkerIcon);


	public AnchorSelectionFeedbackPolicy(ComponentEditPart ep) {
		this.editPart = ep;
	}


	/**
	 * Give the figure from the corresponding edit part.
	 * 
	 * @return the figure of the edit part
	 */
	private IFigure getFigure() {
		return editPart.getFigure();
	}
	
	
	/**
	 * Remove the marker label
	 * 
	 * @see org.eclipse.gef.editpolicies.GraphicalEditPolicy#eraseTargetFeedback(org.eclipse.gef.Request)
	 */
	@Override
	public void eraseTargetFeedback(Request request) {
		
		// Identity scan, so only this policy's own marker is removed.
		Iterator<?> figureChildrenIterator = getFigure().getChildren().iterator();
		boolean found = false;

		while (!found && figureChildrenIterator.hasNext()) {
			IFigure child = (IFigure) figureChildrenIterator.next();
			found = child == anchorMarkerLabel;
		}

		if (found) {
			getFigure().remove(anchorMarkerLabel);
		}

		if (request instanceof LocationRequest) {
			// Location requests also refresh the component after the marker is gone.
			editPart.refresh();
		}
	}

	/**
	 * Show the marker label
	 * 
	 * @see org.eclipse.gef.editpolicies.GraphicalEditPolicy#showTargetFeedback(org.eclipse.gef.Request)
	 */
	@Override
	public void showTargetFeedback(Request request) {

		if (request instanceof ReconnectRequest || request instanceof CreateConnectionRequest) {

			Object[] constraints = null;
			IFigure owner = getFigure();
			Rectangle ownerBound = owner.getBounds();

			if (request instanceof ReconnectRequest) {
				Point mouseLocation = ((ReconnectRequest) request).getLocation();
				// Index 2 of the returned array is read as the marker's Point below.
				constraints = editPart.getConstraint(mouseLocation, ownerBound, false);
			} else {
				constraints = new Object[3];
				// Only index 2 is filled: the centre in figure coordinates, an 80x40 figure giving
				// (40,20).
				constraints[2] = new Point(ownerBound.width / 2, ownerBound.height / 2);
			}

			
			Iterator<?> figureChildrenIterator = getFigure().getChildren().iterator();
			boolean found = false;

			while (!found && figureChildrenIterator.hasNext()) {
				IFigure child = (IFigure) figureChildrenIterator.next();
				found = child == anchorMarkerLabel;
			}

			if (found) {
				getFigure().remove(anchorMarkerLabel);
			}

			if (constraints != null) {
				Rectangle anchorMarkerBounds = new Rectangle(anchorMarkerIcon.getBounds());
				Rectangle constraint = new Rectangle( (Point) constraints[2],
						new Dimension(anchorMarkerBounds.width, anchorMarkerBounds.height));

				// Centres the icon on the point: a 16x16 icon gives offsets of -9, placing its
				// top-left 9 pixels up and left.
				int translateDistanceX = (anchorMarkerBounds.width / -2) - 1;
				int translateDistanceY = (anchorMarkerBounds.height / -2) - 1;

				owner.add(anchorMarkerLabel);
				owner.setConstraint(anchorMarkerLabel, constraint.translate(translateDistanceX, translateDistanceY));
			}
		}
	}
}
