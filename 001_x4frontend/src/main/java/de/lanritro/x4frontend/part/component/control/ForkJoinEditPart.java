/*
 * Draws and connects fork and join control nodes. The figure grows with the larger of the incoming
 * and outgoing connection counts, and the rotation property, stored in quarter turns, sets its
 * orientation. On a fork's outgoing side and a join's incoming side, each connection gets a slot
 * anchor picked by its priority. The opposite side uses a single anchor whose index follows the
 * rotation. refreshVisuals pushes rotation, icon size, length and connection count into the
 * figure, then refreshes the label, connections, transitions and menu.
 */
package de.lanritro.x4frontend.part.component.control;

import de.lanritro.x4frontend.figure.ForkJoinFigure;
import de.lanritro.x4frontend.figure.X4ConnectionAnchor;
import de.lanritro.x4frontend.figure.X4ForkAnchor;
import de.lanritro.x4frontend.figure.X4JoinAnchor;
import de.lanritro.x4frontend.model.component.FlowComponentModel;
import de.lanritro.x4frontend.model.component.control.ForkComponent;
import de.lanritro.x4frontend.model.component.control.JoinComponent;
import de.lanritro.x4frontend.model.connection.PortConnection;

import org.eclipse.draw2d.ConnectionAnchor;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.ConnectionEditPart;
import org.eclipse.gef.Request;

public class ForkJoinEditPart extends ControlEditPart {

    /**
     * Creates the fork/join figure, sized by the number of connections.
     */
    @Override
    protected IFigure createFigure() {

	// calculate dimension
	int iconSize = getCastedModel().getParent().getIconSize();
	int srcConn = getCastedModel().getSourceConnections().size();
	int tgtConn = getCastedModel().getTargetConnections().size();

	// The side with more connections decides how long the bar must be.
	int max = Math.max(srcConn, tgtConn);

	// create figure
	ForkJoinFigure forkJoinFigure = new ForkJoinFigure(iconSize, ((max - 1) / 2) * iconSize);

	if (hoverMenuAllowed)
	    createMenu(forkJoinFigure);

	// return figure
	return forkJoinFigure;
    }

    @Override
    protected Dimension getDimension() {
	// Rotation is stored as a count of quarter turns and turned into degrees here.
	int r = ((int) getCastedModel().getPropertyValue("controlComponent.rotation")) * 90;
	int is = getCastedModel().getParent().getIconSize();

	int sourceConnection = getCastedModel().getSourceConnections().size();
	int targetConnection = getCastedModel().getTargetConnections().size();
	int maxConnNmb = Math.max(sourceConnection, targetConnection);

	// With 4 connections at icon size 32, (3 / 2 + 1) * 32 = 64. With 0 connections, -1 / 2
	// truncates to 0, giving one icon size.
	int l = ((maxConnNmb - 1) / 2 + 1) * is;

	// Width is fixed at 16 and height is at least one icon size.
	Dimension dimension = new Dimension(16, (l < is ? is : l));

	// At 90 or 270 degrees the figure lies across, so width and height are swapped.
	return r % 180 == 90 ? dimension.transpose() : dimension;

    }

    /**
     * @param cep
     * @return The ConnectionAnchor by that the connection is attached to the
     *         EditPart.
     */
    @Override
    public ConnectionAnchor getSourceConnectionAnchor(ConnectionEditPart cep) {

	if (getModel() instanceof ForkComponent) {

	    ForkComponent forkComponent = (ForkComponent) this.getModel();

	    // get numbers of outgoing connections
	    int connSize = forkComponent.getSourceConnections().size();

	    // get connection id
	    int priority = 0;
	    // Only PortConnections carry a priority; any other connection keeps 0 and falls back
	    // below.
	    if (cep.getModel() instanceof PortConnection) {
		priority = ((PortConnection) cep.getModel()).getPriority();
	    }

	    // if no connection id is set, set it to connSize
	    if (priority < 1 || priority > connSize) {
		priority = connSize;
	    }

	    return new X4ForkAnchor((ForkJoinFigure) getFigure(), (ForkComponent) this.getModel(), priority);

	} else if (getModel() instanceof JoinComponent) {
	    JoinComponent join = (JoinComponent) getModel();

	    // get connection rotation
	    int rotation = ((int) join.getPropertyValue("controlComponent.rotation")) * 90;
	    int index = 0;

	    // A join's single outgoing anchor index follows rotation: 0 gives 2, 90 gives 3, 180 gives
	    // 0, 270 gives 1, and any other value keeps 0.
	    if (rotation == 0) {
		index = 2;
	    } else if (rotation == 90) {
		index = 3;
	    } else if (rotation == 180) {
		index = 0;
	    } else if (rotation == 270) {
		index = 1;
	    }

	    return new X4ConnectionAnchor(getFigure(), index);
	}
	return super.getSourceConnectionAnchor(cep);
    }

    /**
     * @param request
     * @return The ConnectionAnchor by that the connection is attached to the
     *         EditPart.
     */
    @Override
    public ConnectionAnchor getSourceConnectionAnchor(Request request) {
	if (getModel() instanceof ForkComponent) {
	    // This variant receives a request rather than a connection, so no priority is known and
	    // the fork anchor is built without one.
	    return new X4ForkAnchor((ForkJoinFigure) getFigure(), (ForkComponent) getModel());
	} else if (getModel() instanceof JoinComponent) {
	    JoinComponent join = (JoinComponent) getModel();

	    // get connection rotation
	    int rotation = ((int) join.getPropertyValue("controlComponent.rotation")) * 90;

	    int index = 0;
	    if (rotation == 0) {
		index = 2;
	    } else if (rotation == 90) {
		index = 3;
	    } else if (rotation == 180) {
		index = 0;
	    } else if (rotation == 270) {
		index = 1;
	    }

	    return new X4ConnectionAnchor(getFigure(), index);
	}
	return super.getSourceConnectionAnchor(request);
    }

    /**
     * @see NodeEditPart#getTargetConnectionAnchor(ConnectionEditPart)
     */
    @Override
    public ConnectionAnchor getTargetConnectionAnchor(ConnectionEditPart cep) {
	if (getModel() instanceof JoinComponent) {
	    JoinComponent joinComponent = (JoinComponent) this.getModel();

	    // get numbers of incoming connections
	    int connSize = joinComponent.getTargetConnections().size();

	    // get connection id
	    int priority = 0;
	    if (cep.getModel() instanceof PortConnection) {
		priority = ((PortConnection) cep.getModel()).getPriority();
	    }

	    // if no connection id is set, set it to connSize
	    if (priority < 1 || priority > connSize) {
		priority = connSize;
	    }
	    return new X4JoinAnchor(getFigure(), (JoinComponent) this.getModel(), priority);
	} else if (getModel() instanceof ForkComponent) {
	    ForkComponent fork = (ForkComponent) getModel();

	    // get rotation
	    int rotation = ((int) fork.getPropertyValue("controlComponent.rotation")) * 90;

	    // A fork's single incoming anchor uses rotation / 90, so 0 degrees gives index 0. This is
	    // always two steps from the index a join's outgoing side uses at the same rotation.
	    return new X4ConnectionAnchor(getFigure(), rotation / 90);
	}
	return super.getTargetConnectionAnchor(cep);
    }

    /**
     * @see NodeEditPart#getTargetConnectionAnchor(Request)
     */
    @Override
    public ConnectionAnchor getTargetConnectionAnchor(Request request) {
	if (getModel() instanceof JoinComponent) {
	    // As with the fork source case, a request carries no connection, so no priority is passed.
	    return new X4JoinAnchor(getFigure(), (JoinComponent) this.getModel());
	} else if (getModel() instanceof ForkComponent) {
	    ForkComponent fork = (ForkComponent) getModel();

	    // get rotation
	    int rotation = ((int) fork.getPropertyValue("controlComponent.rotation")) * 90;

	    return new X4ConnectionAnchor(getFigure(), rotation / 90);
	}
	return super.getTargetConnectionAnchor(request);
    }

    /**
     * Update the visuals and the figure of this component.
     */
    @Override
    protected void refreshVisuals() {
	FlowComponentModel component = getCastedModel();

	int iconSize = component.getParent().getIconSize();
	int sourceConnection = component.getSourceConnections().size();
	int targetConnection = component.getTargetConnections().size();
	int maxConnNmb = Math.max(sourceConnection, targetConnection);
	int maxSourceConnection = component.getMaxSourceConnections();

	Rectangle bounds = refreshBounds(component, getDimension());

	// get the figure and update it

	ForkJoinFigure fig = (ForkJoinFigure) getFigure();

	// Same length formula as getDimension, so the figure length matches the computed bounds.
	int length = ((maxConnNmb - 1) / 2 + 1) * iconSize;

	fig.setRotation(((int) getCastedModel().getPropertyValue("controlComponent.rotation")) * 90);
	fig.setIconSize(iconSize);
	fig.setLength(length);
	// The figure's connection size counts only outgoing connections, even for a join.
	fig.setConnectionSize(sourceConnection);

	// New outgoing connections can be attached only while the count is below the component's
	// maximum.
	fig.setAnchorable(sourceConnection < maxSourceConnection);

	// refresh the component label
	refreshComponentLabel(component, bounds);

	refreshConnections();
	refreshTransitions();
	refreshMenuConstraints();

	getFigure().setToolTip(createToolTip());
    }
}
