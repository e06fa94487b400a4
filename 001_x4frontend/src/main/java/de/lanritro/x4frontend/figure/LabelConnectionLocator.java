/*
 * Label locator that moves its label away from the connection's midpoint, either sideways or
 * downwards depending on the broken flag.
 */
package de.lanritro.x4frontend.figure;

import org.eclipse.draw2d.Connection;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;

public class LabelConnectionLocator extends ConnectionLocator {

	public LabelConnectionLocator(final Connection c, final int i) {
		super(c, i);
	}

	@Override
	protected Rectangle getNewBounds(final Dimension size, final Point center) {
		Rectangle newBounds = super.getNewBounds(size, center);
		// When broken, the label moves right by half its width plus 2: a width of 40 shifts x by
		// 22.
		if (broken) {
			newBounds.x = newBounds.x + labelWidth / 2 + 2;
			setRelativePosition(PositionConstants.CENTER);
		} else {
			setRelativePosition(PositionConstants.CENTER);
			// Otherwise the label sits 9 pixels below the midpoint; both branches use CENTER
			// placement.
			newBounds.y += 9;
		}
		return newBounds;
	}
}
