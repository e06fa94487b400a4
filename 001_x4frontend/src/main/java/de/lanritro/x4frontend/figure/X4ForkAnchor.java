/*
 * Anchors connections to a fork/join figure and spreads the fork's outgoing connections along one
 * side. It first finds the chopbox border point toward the reference, then reads the figure's
 * rotation and the fork component's source-connection count. With a positive priority the anchor
 * sits at an evenly spaced slot; otherwise the border point is pushed away from the center and
 * clamped near the edges. Rotation 90 or 270 puts the anchors on the bottom or top edge; other
 * rotations put them on the left edge (180) or the right edge.
 */
package de.lanritro.x4frontend.figure;

import de.lanritro.x4frontend.model.component.control.ForkComponent;

import org.eclipse.draw2d.ChopboxAnchor;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;

public class X4ForkAnchor extends ChopboxAnchor {

    private final ForkComponent forkComponent;
    /**
     * 1-based slot among the fork's source connections; the two-argument constructor leaves it 0,
     * which selects the proportional placement.
     */
    private int priority;

    public X4ForkAnchor(ForkJoinFigure owner, ForkComponent forkComponent, int priority) {
        super(owner);
        this.forkComponent = forkComponent;
        this.priority = priority;
    }

    public X4ForkAnchor(ForkJoinFigure owner, ForkComponent forkComponent) {
        super(owner);
        this.forkComponent = forkComponent;
    }

    @Override
    public Point getLocation(Point reference) {
        Rectangle r = Rectangle.SINGLETON;
        r.setBounds(getBox());
        // Moves the box up and left by 1 and grows it by 1 before converting it to absolute
        // coordinates.
        r.translate(-1, -1);
        r.resize(1, 1);

        getOwner().translateToAbsolute(r);
        float centerX = r.x + .5f * r.width;
        float centerY = r.y + .5f * r.height;

        if (r.isEmpty() || (reference.x == (int) centerX && reference.y == (int) centerY)) {
            return new Point((int) centerX, (int) centerY);
        }
        float dx = reference.x - centerX, dy = reference.y - centerY;
        // r.width and r.height are guaranteed to be positive.
        float scale = 0.5f / Math.max(Math.abs(dx) / r.width, Math.abs(dy) / r.height);
        dx *= scale;
        dy *= scale;
        centerX += dx;
        centerY += dy;

        Point point = new Point(Math.round(centerX), Math.round(centerY));

        ForkJoinFigure figure = (ForkJoinFigure) getOwner();
        int rotation = figure.getRotation();

        int sourceConn = forkComponent.getSourceConnections().size();
        if (rotation % 180 == 90) {
            if (sourceConn > 0 && priority > 0) {
                // Slot spacing: count 3, priority 2 and width 48 give a divider of 2, a spacing of
                // (48-8)/2 = 20 and x = r.x+25. A single connection keeps the divider at 1, so no
                // division by zero occurs.
                int divider = sourceConn - 1;
                divider = divider == 0 ? 1 : divider;
                divider = (r.width - 8) / divider;
                point.x = r.x + 5 + ((priority - 1) * divider);
            } else {
                // The offset from the center is multiplied by width/6 to spread the points, then
                // kept 4 pixels inside whichever edge it overshoots.
                int translation = Math.round(point.x - r.getCenter().x);
                point.translate(translation * r.width / 6, 0);
                if (translation < 0 && point.x < r.x) {
                    point.x = r.x + 4;
                } else if (translation > 0 && point.x > r.right()) {
                    point.x = r.right() - 4;
                }
            }
            // Rotation 90 anchors on the bottom edge, and 270 on the top edge.
            if (rotation == 90) {
                point.y = r.bottom();
            } else {
                point.y = r.y;
            }
        } else {
            if (sourceConn > 0 && priority > 0) {
                int divider = sourceConn - 1;
                divider = divider == 0 ? 1 : divider;
                divider = (r.height - 8) / divider;
                point.y = r.y + 5 + ((priority - 1) * divider);
            } else {
                int translation = Math.round(point.y - r.getCenter().y);
                point.translate(0, translation * r.height / 6);
                if (translation < 0 && point.y < r.y) {
                    point.y = r.y + 4;
                } else if (translation > 0 && point.y > r.bottom()) {
                    point.y = r.bottom() - 4;
                }
            }
            // Rotation 180 anchors on the left edge, and any other rotation in this branch on the
            // right edge.
            if (rotation == 180) {
                point.x = r.x;
            } else {
                point.x = r.right();
            }
        }
        return point;
    }

}
