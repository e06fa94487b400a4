package de.lanritro.x4frontend.figure;

import de.lanritro.x4frontend.model.component.control.JoinComponent;

import org.eclipse.draw2d.ChopboxAnchor;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * Chopbox anchor for a fork/join figure. It moves the anchor onto the edge that faces the figure's
 * rotation, and with a priority it spreads the join's incoming connections over that edge.
 */
public class X4JoinAnchor extends ChopboxAnchor {

    private final JoinComponent joinComponent;
    /**
     * Stays 0 when the two-argument constructor is used, which selects the spread-from-centre
     * placement instead of a fixed slot.
     */
    private int priority;

    public X4JoinAnchor(IFigure owner, JoinComponent joinComponent, int priority) {
        super(owner);
        this.joinComponent = joinComponent;
        this.priority = priority;
    }

    public X4JoinAnchor(IFigure owner, JoinComponent joinComponent) {
        super(owner);
        this.joinComponent = joinComponent;
    }

    /**
     * Places the anchor on the side of the fork/join figure that matches its rotation.
     *
     * @see org.eclipse.draw2d.AbstractConnectionAnchor#getLocation(org.eclipse.draw2d.geometry.Point)
     */
    @Override
    public Point getLocation(Point reference) {
        // Rectangle.SINGLETON is a shared static instance, so r is only valid within this call and
        // is overwritten by any other user of it.
        Rectangle r = Rectangle.SINGLETON;
        r.setBounds(getBox());
        // Grows the box by one pixel up and left, e.g. 10,10 20x20 becomes 9,9 21x21.
        r.translate(-1, -1);
        r.resize(1, 1);

        getOwner().translateToAbsolute(r);

        float centerX = r.x + 0.5f * r.width;
        float centerY = r.y + 0.5f * r.height;

        if (r.isEmpty()
                || (reference.x == (int) centerX && reference.y == (int) centerY)) {
            return new Point((int) centerX, (int) centerY); // This avoids
        } // divide-by-zero

        // solve the equation of the line that passes through the two points.
        float dx = reference.x - centerX;
        float dy = reference.y - centerY;

        // x = x1 + t*dx: y = y1 + t*dy
        float scale = .5f / Math.max(Math.abs(dx) / r.width,
                Math.abs(dy) / r.height);

        dx *= scale;
        dy *= scale;
        centerX += dx;
        centerY += dy;

        Point p = new Point(Math.round(centerX), Math.round(centerY));

        // Because this method tries to make anchors appear on the left and right
        // instead of the top and bottom, we will determine the origin and rotation
        // of the owner (this is okay because we KNOW that the owner is a
        // ForkJoinFigure.
        ForkJoinFigure owner = (ForkJoinFigure) getOwner();
        int rotation = owner.getRotation();

        // we need to examine from the other side, as we are
        // actually surrounding the owner and want it to behave the same way
        if (rotation >= 180) {
            rotation -= 180;
        } else {
            rotation += 180;
        }

        int targetConn = joinComponent.getTargetConnections().size();

        // Anchors at 90 or 270 sit on the bottom or top edge; every other rotation puts them on
        // the left or right edge.
        if ((rotation % 180) == 90) {
            if (targetConn > 0 && priority > 0) {
                int div = targetConn - 1;
                // With a single target connection div would be 0, so it is forced to 1 to avoid
                // dividing by zero.
                div = div == 0 ? 1 : div;
                int divider = (r.width - 8) / div;
                // Example: width 48 and 3 targets give divider 40 / 2 = 20, so priorities 1, 2, 3
                // land at r.x + 5, 25 and 45.
                p.x = r.x + 5 + ((priority - 1) * divider);
            } else {
                // spread x away from the center, y is set below
                int diffX = Math.round(p.x - r.getCenter().x);
                // Pushes the point outward by a sixth of the width per pixel of offset; the checks
                // below pull it back 4 px inside the box if it overshoots.
                p.translate(diffX * r.width / 6, 0);

                // if the component is to the left of the node
                if (diffX < 0 && p.x < r.x) {
                    p.x = r.x + 4;
                } else if (diffX > 0 && p.x > r.right()) { // if the component is to the right of the node
                    p.x = r.right() - 4;
                }
            }
            if (rotation == 90) {
                p.y = r.bottom();
            } else {
                p.y = r.y;
            }
        } else {
            if (targetConn > 0 && priority > 0) {
                int div = targetConn - 1;
                div = div == 0 ? 1 : div;
                int divider = (r.height - 8) / div;
                p.y = r.y + 5 + ((priority - 1) * divider);
            } else {
                // spread y away from the center, x is set below
                int diffY = Math.round(p.y - r.getCenter().y);
                p.translate(0, diffY * r.height / 6);

                // if the component is to the top of the node
                if (diffY < 0 && p.y < r.y) {
                    p.y = r.y + 4;
                } else if (diffY > 0 && p.y > r.bottom()) { // if the component is to the bottom of the node
                    p.y = r.bottom() - 4;
                }
            }

            if (rotation == 180) {
                p.x = r.x;
            } else {
                p.x = r.right();
            }
        }

        return p;
    }

}
