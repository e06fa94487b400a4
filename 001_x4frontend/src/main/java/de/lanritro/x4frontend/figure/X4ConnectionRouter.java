/*
 * Routes every connection it is given as a four-point orthogonal path built only from the two
 * anchor points, without reading any routing constraint or bendpoint.
 */
package de.lanritro.x4frontend.figure;

import org.eclipse.draw2d.AbstractRouter;
import org.eclipse.draw2d.Connection;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;

/**
 * Router of the process connection layer: an orthogonal line from the source anchor to the target
 * anchor, bent twice at half the horizontal distance, so that its middle segment (index 1, where
 * the connection label sits) always exists. Transition figures keep their own router and ignore
 * this one.
 */
public class X4ConnectionRouter extends AbstractRouter {

	@Override
	public void route(Connection connection) {
		PointList points = connection.getPoints();
		// Cleared first so that repeated routing does not append to the points of an earlier pass.
		points.removeAllPoints();
		Point start = getStartPoint(connection);
		connection.translateToRelative(start);
		Point end = getEndPoint(connection);
		connection.translateToRelative(end);
		points.addPoint(start);
		// Example: start (0,0) and end (100,40) give (0,0), (50,0), (50,40), (100,40); integer
		// division drops any half pixel in the x of the two bends.
		points.addPoint((start.x + end.x) / 2, start.y);
		points.addPoint((start.x + end.x) / 2, end.y);
		points.addPoint(end);
		connection.setPoints(points);
	}
}
