/*
 * A polyline connection figure that also holds references to two icon labels, which other code
 * installs and reads through plain getters and setters; the figure itself only seeds its point
 * list and never adds, draws or positions these labels.
 */
package de.lanritro.x4frontend.figure;

import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.PolylineConnection;
import org.eclipse.draw2d.geometry.Point;

/**
 * Figure of a process connection: a polyline with a text label and two icon labels, one for the
 * save point and one for the BAM logger, which the edit part keeps up to date.
 */
public class ConnectionFigure extends PolylineConnection {

	/**
	 * Both stay null until their setters run.
	 */
	private Label savePointLabel;
	private Label logLabel;

	/** Three points before the first route, so the label's locator finds segment 1 while the ends are not yet attached. */
	public ConnectionFigure() {
		insertPoint(new Point(50, 50), 1);
	}

	public Label getSavePointLabel() {
		return savePointLabel;
	}

	public void setSavePointLabel(Label savePointLabel) {
		this.savePointLabel = savePointLabel;
	}

	public Label getLogLabel() {
		return logLabel;
	}

	public void setLogLabel(Label logLabel) {
		this.logLabel = logLabel;
	}
}
