/*
 * A rectangle shape that also stores a number of inputs; location, size, transform, stroke and
 * colours are all passed on to the rectangle superclass.
 */
package de.lanritro.x4frontend.data;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.swt.graphics.RGB;

public class JoinData extends RectangleData {
    public static final int DEFAULT_INPUTS = 0;

    /**
     * Stored as given; nothing keeps it non-negative or matches it to the shape.
     */
    private int inputs;

    public JoinData() {
        this(null, DEFAULT_LOCATION, DEFAULT_SIZE, DEFAULT_TRANSFORM, 1, DEFAULT_STROKECOLOR, DEFAULT_FILLCOLOR, DEFAULT_INPUTS);
    }

    /**
     * The two constructors differ only in taking the box as four ints or as a Point and Dimension;
     * each sets inputs through setInputs.
     */
    public JoinData(String id, int x, int y, int w, int h, String transform, int strokeWidth, RGB strokeColor, RGB fillColor, int inputs) {
        super(id, x, y, w, h, transform, strokeWidth, strokeColor, fillColor);
        this.setInputs(inputs);
    }

    public JoinData(String id, Point location, Dimension size, String transform, int strokeWidth, RGB strokeColor, RGB fillColor, int inputs) {
        super(id, location, size, transform, strokeWidth, strokeColor, fillColor);
        this.setInputs(inputs);
    }

    public int getInputs() {
        return inputs;
    }

    public void setInputs(int inputs) {
        this.inputs = inputs;
    }

}
