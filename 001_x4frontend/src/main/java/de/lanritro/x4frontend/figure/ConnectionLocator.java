/*
 * Midpoint locator that also stores a broken flag and a label width, both for subclasses such as
 * LabelConnectionLocator to read.
 */
package de.lanritro.x4frontend.figure;

import org.eclipse.draw2d.Connection;
import org.eclipse.draw2d.MidpointLocator;

public class ConnectionLocator extends MidpointLocator {

	/**
	 * Package-visible so LabelConnectionLocator can read it directly.
	 */
	boolean broken;
	int labelWidth;

	public ConnectionLocator(final Connection c, final int i) {
		super(c, i);
	}

	public void setInterSect(final  boolean broken) {
		this.broken = broken;
	}

	public void setLabelWidth(final  int labelWidth) {
		this.labelWidth = labelWidth;
	}
}
