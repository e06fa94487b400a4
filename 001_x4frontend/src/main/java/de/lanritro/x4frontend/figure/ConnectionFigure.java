package de.lanritro.x4frontend.figure;

import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.PolylineConnection;

/**
 * Figure of a process connection: a polyline with a text label and two icon labels, one for the
 * save point and one for the BAM logger, which the edit part keeps up to date.
 */
public class ConnectionFigure extends PolylineConnection {

	private Label savePointLabel;
	private Label logLabel;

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
