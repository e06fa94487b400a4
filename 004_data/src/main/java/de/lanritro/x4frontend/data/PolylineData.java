/*
 * Shape data with a point list. The default list is null, so the no-argument constructor leaves
 * the shape without points until setPoints is called. The list reference is stored as passed, with
 * no copy made here.
 */
package de.lanritro.x4frontend.data;

import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.swt.graphics.RGB;

@SuppressWarnings("squid:S2057")
public class PolylineData extends ShapeData {

	public static final PointList DEFAULT_POINTLIST = null;
	
	private PointList points;

	public PolylineData() {
		this(null, DEFAULT_POINTLIST, DEFAULT_STROKECOLOR, 1);
	}

	public PolylineData(final String id, final PointList points, final RGB sc,
			final int sw) {
		super(id, sw, sc);
		this.points = points;
	}
	
	public PointList getPoints() {
		return points;
	}
	
	public void setPoints(final PointList points) {
		this.points = points;
	}
	
}
