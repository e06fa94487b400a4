/*
 * Draws text with an open bracket along its left edge. Painting the bracket, shifting the text and
 * shrinking the text width are three parts of one 10-pixel left margin, so they must change
 * together.
 */
package de.lanritro.x4frontend.figure;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;

/**
 * The Class AnnotationFigure.
 *
 */
public class AnnotationFigure extends TextFigure {

    /**
     * Instantiates a new annotation figure.
     *
     * @param rotation the rotation
     * @param text the text
     * @param hyperlink the hyperlink
     */
    public AnnotationFigure(final int rotation, final String text, final String hyperlink) {
        super(rotation, text, hyperlink);
    }

    @Override
    public Dimension getPreferredSize(final int wHint, final int hHint) {
        // The 10 extra pixels of width make room for the bracket; the 6 of height give 3 pixels
        // above and below the text, matching the translate in paintFigure.
        return super.getPreferredSize(wHint, hHint).expand(10, 6);
    }

    @Override
    protected void paintFigure(final Graphics graphics) {

        graphics.setLineWidth(3);
        final Point topPoint = new Point(getBounds().getTopLeft().x + 10, getBounds().getTopLeft().y);
        // The bottom corner is taken one pixel up, because the bottom row of the bounds lies
        // outside the area that is drawn.
        final Point bottomPoint = new Point(getBounds().getBottomLeft().x + 10, getBounds().getBottomLeft().y - 1);

        // Points go top-right, top-left, bottom-left, bottom-right, giving a 10-pixel-wide bracket
        // shape.
        final PointList points = new PointList();
        points.addPoint(topPoint);
        points.addPoint(getBounds().getTopLeft());
        points.addPoint(getBounds().getBottomLeft().x, getBounds().getBottomLeft().y - 1);
        points.addPoint(bottomPoint);

        graphics.drawPolyline(points);
        // Moves the origin 10 right and 3 down, so the text painted by the parent starts clear of
        // the bracket.
        graphics.translate(10, 3);

        super.paintFigure(graphics);
    }

    @Override
    protected int getAvailableTextWidth() {
        final int textWidth = super.getAvailableTextWidth();
        // Takes the bracket's 10 pixels off the width: 50 gives 40, and any width of 10 or less
        // gives -1.
        return textWidth > 10 ? textWidth - 10 : -1;
    }

}
