/*
 * Positions a label along a connection by adjusting the bounds the inherited locator computes.
 * When the inherited broken flag is set, the label moves left by half the label width plus 2.
 * Otherwise it moves up 4 pixels and is shifted by an offset supplied through translate.
 */
package de.lanritro.x4frontend.figure;

import org.eclipse.draw2d.Connection;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;

public class SavePointLocator extends ConnectionLocator {

    /**
     * Offset applied only in the unbroken case; (0, 0) leaves the computed position unchanged.
     */
    private Point translateByPoint = new Point(0, 0);

    public SavePointLocator(Connection c, int where) {
        super(c, where);
    }

    public void translate(Point translate) {
        translateByPoint = translate;
    }

    @Override
    protected Rectangle getNewBounds(Dimension preferredSize, Point location) {
        Rectangle newBounds = super.getNewBounds(preferredSize, location);
        if (broken) {
            newBounds.x = newBounds.x - labelWidth / 2 - 2;
            setRelativePosition(2);
        } else {
            setRelativePosition(2);
            newBounds.y = newBounds.y - 4 + translateByPoint.y;
            newBounds.x = newBounds.x + translateByPoint.x;
        }
        return newBounds;
    }
}
