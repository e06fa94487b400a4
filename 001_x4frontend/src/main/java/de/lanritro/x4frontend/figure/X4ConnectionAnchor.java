/*
 * Anchors a connection to a figure in one of two ways. Index 0 to 3 gives the midpoint of the
 * left, top, right or bottom side. Any other index takes the standard chopbox intersection toward
 * the reference point and snaps it to the middle of the side it lands on. All results are in
 * absolute coordinates.
 */
package de.lanritro.x4frontend.figure;

import org.eclipse.draw2d.ChopboxAnchor;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;

public class X4ConnectionAnchor extends ChopboxAnchor {

    /**
     * Helper for X4ConnectionAnchor, to better distinguish the point where the transition comes/go to the Fork/Joins
     */
    private int index;

    public X4ConnectionAnchor(final IFigure owner, int index) {
        super(owner);
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    @Override
    public Point getLocation(final Point reference) {
        int anchorIndex = getIndex();
        // Both the center and the box are translated to absolute coordinates, so the half-width
        // and half-height offsets match the current zoom. Each fixed side point is then moved 1
        // pixel up and left.
        Point newPoint = new Point(getBox().getCenter());
        getOwner().translateToAbsolute(newPoint);
        // Verschiebt das newPoint um 1 Pixel
        Rectangle boxCopy = new Rectangle(getBox());
        getOwner().translateToAbsolute(boxCopy);

        if (anchorIndex == 0) {
            // LHS
            return newPoint.translate(-boxCopy.width / 2, 0).translate(-1, -1);
        }

        if (anchorIndex == 1) {
            // TOP
            return newPoint.translate(0, -boxCopy.height / 2).translate(-1, -1);
        }

        if (anchorIndex == 2) {
            // RHS
            return newPoint.translate(boxCopy.width / 2, 0).translate(-1, -1);
        }

        if (anchorIndex == 3) {
            // Bottom
            return newPoint.translate(0, boxCopy.height / 2).translate(-1, -1);
        }
        // Rectangle.SINGLETON is a shared static instance, so rect's contents hold only until
        // other code reuses it.
        Rectangle rect = org.eclipse.draw2d.geometry.Rectangle.SINGLETON;
        rect.setBounds(getBox());
        getOwner().translateToAbsolute(rect);
        // A null reference gives null only on the chopbox path; the fixed side indexes never read
        // reference.
        if (reference == null) {
            return null;
        }
        Point point = super.getLocation(reference);

        // Snapping example: rect x=100, y=50, w=40, h=20 and point (140, 57) lie on the right
        // edge, so y becomes 60 and the anchor sits at the middle of that side.
        if (point.x == rect.x + rect.width || point.x == rect.x) {
            point.y = rect.y + rect.height / 2;
        }
        if (point.y == rect.y + rect.height || point.y == rect.y) {
            point.x = rect.x + rect.width / 2;
        }
        return new Point(point.x, point.y);
    }

    public void setIndex(int index) {
        this.index = index;
    }

}
