package de.lanritro.x4frontend.figure;

import org.eclipse.draw2d.AbstractRouter;
import org.eclipse.draw2d.Connection;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;

/**
 * Router of the process connection layer: a straight line from the source anchor to the target
 * anchor. Transition figures keep their own router and ignore this one.
 */
public class X4ConnectionRouter extends AbstractRouter {

	@Override
	public void route(Connection connection) {
		PointList points = connection.getPoints();
		points.removeAllPoints();
		Point start = getStartPoint(connection);
		connection.translateToRelative(start);
		Point end = getEndPoint(connection);
		connection.translateToRelative(end);
		points.addPoint(start);
		points.addPoint(end);
		connection.setPoints(points);
	}
}
