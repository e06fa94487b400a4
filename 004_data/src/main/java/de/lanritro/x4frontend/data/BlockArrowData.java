/*
 * A polygon shape whose fill colour is read from and written to its own gradientColor field, so
 * the fillColor handed to the constructor only reaches the polygon superclass.
 */
package de.lanritro.x4frontend.data;

import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.swt.graphics.RGB;

public class BlockArrowData extends PolygonData {
    private RGB gradientColor;

    public BlockArrowData() {
        this(null, DEFAULT_POINTLIST, DEFAULT_STROKECOLOR, DEFAULT_FILLCOLOR, 1, null);
    }

    public BlockArrowData(String id, PointList points, RGB strokeColor, RGB fillColor, int strokeWidth, RGB gradientColor) {
        super(id, points, strokeColor, fillColor, strokeWidth);
        this.gradientColor = gradientColor;
    }

    /**
     * The default constructor passes a null gradient colour, so this returns null until
     * setFillColor is called.
     */
    @Override
    public RGB getFillColor() {
        return this.gradientColor;
    }

    @Override
    public void setFillColor(RGB fillColor) {
        this.gradientColor = fillColor;
    }

}
