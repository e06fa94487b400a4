/*
 * A straight line between two points with transform text, stroke width and stroke and fill
 * colours; all fields are final and there are no setters, but the point getters return the Point
 * objects themselves, so callers can still move them.
 */
package de.lanritro.x4frontend.data;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.swt.graphics.RGB;

public class LineData extends Data {
    private final RGB strokeColor;
    private final RGB fillColor;
    private final int strokeWidth;
    private final Point pointA;
    private final Point pointB;
    private final String transform;

    /**
     * Coordinates are used as given; unlike the ellipse, the stroke width does not shift the
     * endpoints.
     */
    public LineData(String id, int x1, int y1, int x2, int y2, String transform, int strokeWidth, RGB strokeColor, RGB fillColor) {
        this(id, new Point(x1, y1), new Point(x2, y2), transform, strokeWidth, strokeColor, fillColor);
    }

    public LineData(String id, Point pointA, Point pointB, String transform, int strokeWidth, RGB strokeColor, RGB fillColor) {
        super(id);
        this.pointA = pointA;
        this.pointB = pointB;
        this.transform = transform;
        this.strokeWidth = strokeWidth;
        this.strokeColor = strokeColor;
        this.fillColor = fillColor;
    }

    public RGB getFillColor() {
        return fillColor;
    }

    public Point getPointA() {
        return pointA;
    }

    public Point getPointB() {
        return pointB;
    }

    public RGB getStrokeColor() {
        return strokeColor;
    }

    public int getStrokeWidth() {
        return strokeWidth;
    }

    public String getTransform() {
        return transform;
    }

}
