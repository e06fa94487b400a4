/*
 * Adds a fill color to polyline data. The no-argument constructor uses the default points, stroke
 * color and fill color, a stroke width of 1 and a null id.
 */
package de.lanritro.x4frontend.data;

import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.swt.graphics.RGB;

public class PolygonData extends PolylineData {

	private RGB fillColor;

	public PolygonData() {
		this(null, DEFAULT_POINTLIST, DEFAULT_STROKECOLOR, DEFAULT_FILLCOLOR, 1);
	}

	public PolygonData(final String id, final PointList points, final RGB sc,
			final RGB fc, final int sw) {
		super(id, points, sc, sw);
		fillColor = fc;
	}

	public RGB getFillColor() {
		return fillColor;
	}

	public void setFillColor(final RGB fillColor) {
		this.fillColor = fillColor;
	}
	
}
