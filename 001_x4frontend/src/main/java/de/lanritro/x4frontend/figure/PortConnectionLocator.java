/*
 * Positions a port's label on a connection by adjusting the bounds from the inherited locator.
 */
package de.lanritro.x4frontend.figure;

import org.eclipse.draw2d.Connection;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;

public class PortConnectionLocator extends ConnectionLocator {

	public PortConnectionLocator(Connection connection, int index) {
		super(connection, index);
	}

	/**
	 * When broken is set, the box moves left by half of labelWidth plus 2 pixels; otherwise it
	 * moves up 10 pixels. Both paths centre the figure.
	 */
	@Override
	protected Rectangle getNewBounds(Dimension size, Point center) {
		Rectangle newBounds = super.getNewBounds(size, center);
		if (broken) {
			newBounds.x = (newBounds.x - labelWidth / 2) - 2;
			setRelativePosition(PositionConstants.CENTER);
		} else {
			setRelativePosition(PositionConstants.CENTER);
			newBounds.y -= 10;
		}
		return newBounds;
	}
}
