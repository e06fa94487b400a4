/*
 * Connection end decoration drawn as an unrotated circle with a white fill, inside the box set by
 * its scaled triangle template.
 */
package de.lanritro.x4frontend.figure;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.PolygonDecoration;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.Rectangle;

public class CircleDecoration extends PolygonDecoration {

    public CircleDecoration() {
        // These three points matter only because their scaled extent sets the bounds in which the
        // oval is drawn.
        PointList pl = new PointList();
        pl.addPoint(1,0);
        pl.addPoint(-1,1);
        pl.addPoint(-1,-1);
        setTemplate(pl);
        setFill(true);
        // A scale of 4 turns the template into points from -4 to 4 on each axis.
        setScale(4,4);
    }

    @Override
    public void setRotation(final double angle) {
        // no rotation
    }

    @Override
    protected void outlineShape(final Graphics g) {
        Rectangle ovalBounds = getBounds().getCopy();
        // Crops one pixel on each side so the outline fits inside the bounds.
        ovalBounds.crop(new Insets(1));
        g.drawOval(ovalBounds);
    }

    @Override
    protected void fillShape(final Graphics g) {
        Rectangle ovalBounds = getBounds().getCopy();
        ovalBounds.crop(new Insets(1));
        // The fill is always white, whatever background color the decoration has been given.
        g.setBackgroundColor(ColorConstants.white);
        g.fillOval(ovalBounds);
    }
}
