/*
 * Holds an ellipse as the bounding box of its outline, with location and size including the stroke
 * width, and derives centre and radii back from that box.
 */
package de.lanritro.x4frontend.data;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.swt.graphics.RGB;

public class EllipseData extends ShapeData {
    private Point location;
    private Dimension size;
    private RGB fillColor;

    public EllipseData() {
        this(null, DEFAULT_LOCATION, DEFAULT_SIZE, 1, DEFAULT_STROKECOLOR, DEFAULT_FILLCOLOR);
    }

    /**
     * Widens the box by the stroke so the outline fits inside, e.g. cx=50, cy=40, rx=20, ry=10,
     * strokeWidth=4 gives location (28, 28) and size 44x24.
     */
    public EllipseData(String id, int cx, int cy, int rx, int ry, int strokeWidth, RGB strokeColor, RGB fillColor) {
        this(id, new Point(cx - rx - strokeWidth / 2, cy - ry - strokeWidth / 2), new Dimension(2 * rx + strokeWidth, 2 * ry + strokeWidth),
                strokeWidth, strokeColor, fillColor);
    }

    public EllipseData(String id, Point location, Dimension size, int strokeWidth, RGB strokeColor, RGB fillColor) {
        super(id, strokeWidth, strokeColor);
        this.location = location;
        this.size = size;
        this.fillColor = fillColor;
    }

    /**
     * Reverses the centre/radius constructor: location (28, 28), stroke 4 and radius 20x10 give
     * centre (50, 40).
     */
    public Point getCenter() {
        int centerX = location.x + getStrokeWidth() / 2 + getRadius().width;
        int centerY = location.y + getStrokeWidth() / 2 + getRadius().height;
        return new Point(centerX, centerY);
    }

    public RGB getFillColor() {
        return fillColor;
    }

    public Point getLocation() {
        return location;
    }

    /**
     * Removes the stroke from the box size, then halves with integer division, so size 44x24 with
     * stroke 4 gives 20x10 and an odd remainder is dropped.
     */
    public Dimension getRadius() {
        int radiusX = (size.width - getStrokeWidth()) / 2;
        int radiusY = (size.height - getStrokeWidth()) / 2;
        return new Dimension(radiusX, radiusY);
    }

    public Dimension getSize() {
        return size;
    }

    public void setFillColor(RGB fillColor) {
        this.fillColor = fillColor;
    }

    public void setLocation(Point location) {
        this.location = location;
    }

    public void setSize(Dimension size) {
        this.size = size;
    }

}
