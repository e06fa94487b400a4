/*
 * Shape data for a rectangle: position, size, fill color and an optional transform string, with
 * id, stroke width and stroke color passed up to ShapeData. The other two constructors both
 * delegate to the one taking a Point and a Dimension.
 */
package de.lanritro.x4frontend.data;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.swt.graphics.RGB;

public class RectangleData extends ShapeData {

	/**
	 * A null default means no transform string is set.
	 */
	public static final String DEFAULT_TRANSFORM = null;

	private String transform;
	private Point location;
	private Dimension size;
	private RGB fillColor;

	public RectangleData() {
		this(null, DEFAULT_LOCATION, DEFAULT_SIZE, DEFAULT_TRANSFORM, 1,
				DEFAULT_STROKECOLOR, DEFAULT_FILLCOLOR);
	}

	/**
	 * Wraps x and y into a Point and w and h into a Dimension, then delegates.
	 */
	public RectangleData(final String id, final int x, final int y, final int w,
			final int h, final String t, final int sw, final RGB sc, final RGB fc) {
		this(id, new Point(x, y), new Dimension(w, h), t, sw, sc, fc);
	}

	public RectangleData(final String id, final Point l, final Dimension s,
			final String t, final int sw, final RGB sc, final RGB fc) {
		// The superclass takes stroke width before stroke color, the reverse of this constructor's
		// parameter order.
		super(id, sw, sc);
		transform = t;
		location = l;
		size = s;
		fillColor = fc;
	}

	public RGB getFillColor() {
		return fillColor;
	}

	public Point getLocation() {
		return location;
	}

	public Dimension getSize() {
		return size;
	}

	public String getTransform() {
		return transform;
	}

	public void setFillColor(final RGB fillColor) {
		this.fillColor = fillColor;
	}

	public void setLocation(final Point location) {
		this.location = location;
	}

	public void setSize(final Dimension size) {
		this.size = size;
	}

	public void setTransform(final String t) {
		this.transform = t;
	}
}
