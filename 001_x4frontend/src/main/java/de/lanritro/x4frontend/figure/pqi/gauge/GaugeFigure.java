/*
 * Draws a dial with alarm bands, an optional scale and a needle, all recomputed in paintFigure
 * from min, max, value and the show flags, while each setter only stores its argument and calls
 * repaint. angleOf maps a position in the range to degrees and pointAt turns that into a point on
 * a circle; paintFigure uses them alike for ticks, labels and the needle.
 */
package de.lanritro.x4frontend.figure.pqi.gauge;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;

/**
 * A round dial with a needle showing a value within a range. The dial sweeps 270 degrees, from
 * bottom left (minimum) clockwise to bottom right (maximum). Optional coloured bands mark the
 * alarm zones: lolo (red) and lo (orange) at the bottom end, hi (orange) and hihi (red) at the top
 * end, each a fixed share of the range (10 % and 30 %). An optional scale draws ticks with values.
 */
public class GaugeFigure extends Figure {

	/**
	 * Fraction 0 maps to 225 degrees and fraction 1 to -45, so the middle of the range sits at 90
	 * degrees, straight up.
	 */
	private static final int START_ANGLE = 225;
	private static final int SWEEP = 270;
	private static final double LOLO = 0.1;
	private static final double LO = 0.3;

	private int min = 0;
	private int max = 100;
	private int value;
	private boolean showScale = true;
	private boolean showHi = true;
	private boolean showHihi = true;
	private boolean showLo = true;
	private boolean showLolo = true;

	public void setRange(int min, int max) {
		this.min = min;
		this.max = max;
		repaint();
	}

	/** Values outside the range are drawn at its nearest end. */
	public void setValue(int value) {
		this.value = value;
		repaint();
	}

	public void setShowScale(boolean showScale) {
		this.showScale = showScale;
		repaint();
	}

	public void setShowHi(boolean showHi) {
		this.showHi = showHi;
		repaint();
	}

	public void setShowHihi(boolean showHihi) {
		this.showHihi = showHihi;
		repaint();
	}

	public void setShowLo(boolean showLo) {
		this.showLo = showLo;
		repaint();
	}

	public void setShowLolo(boolean showLolo) {
		this.showLolo = showLolo;
		repaint();
	}

	@Override
	protected void paintFigure(Graphics graphics) {
		Rectangle area = getClientArea().getCopy().shrink(4, 4);
		int size = Math.min(area.width, area.height);
		// Example: a 200 by 100 area gives a 100-pixel square shifted 50 pixels to the right.
		Rectangle dial = new Rectangle(area.x + (area.width - size) / 2, area.y + (area.height - size) / 2, size, size);
		graphics.setAntialias(SWT.ON);
		graphics.setBackgroundColor(ColorConstants.white);
		graphics.fillOval(dial);
		graphics.setForegroundColor(ColorConstants.gray);
		// Resized by one pixel because drawOval covers one pixel more than the rectangle in each
		// direction.
		graphics.drawOval(dial.getResized(-1, -1));

		Rectangle band = dial.getCopy().shrink(size / 10, size / 10);
		graphics.setLineWidth(Math.max(2, size / 14));
		if (showLolo)
			drawBand(graphics, band, 0, LOLO, ColorConstants.red);
		// With lolo hidden the lo band reaches down to the minimum, and hi reaches the maximum
		// when hihi is hidden, so no gap is left at either end.
		if (showLo)
			drawBand(graphics, band, showLolo ? LOLO : 0, LO, ColorConstants.orange);
		if (showHi)
			drawBand(graphics, band, 1 - LO, showHihi ? 1 - LOLO : 1, ColorConstants.orange);
		if (showHihi)
			drawBand(graphics, band, 1 - LOLO, 1, ColorConstants.red);
		graphics.setLineWidth(1);

		Point center = dial.getCenter();
		int radius = size / 2;
		if (showScale) {
			graphics.setForegroundColor(ColorConstants.darkGray);
			// Eleven ticks, one per tenth of the range; values are written only at i = 0, 5 and
			// 10.
			for (int i = 0; i <= 10; i++) {
				double angle = angleOf(i / 10.0);
				graphics.drawLine(pointAt(center, radius * 0.78, angle), pointAt(center, radius * 0.9, angle));
				if (i % 5 == 0) {
					// Integer division: a range of 0 to 25 gives 125 / 10 = 12 at the middle tick.
					String text = String.valueOf(min + (max - min) * i / 10);
					Point p = pointAt(center, radius * 0.6, angle);
					graphics.drawText(text, p.x - text.length() * 3, p.y - 6);
				}
			}
		}

		graphics.setForegroundColor(ColorConstants.black);
		graphics.setLineWidth(2);
		graphics.drawLine(center, pointAt(center, radius * 0.75, angleOf(fraction())));
		graphics.setLineWidth(1);
		graphics.setBackgroundColor(ColorConstants.black);
		graphics.fillOval(center.x - 3, center.y - 3, 7, 7);
		String text = String.valueOf(value);
		graphics.drawText(text, center.x - text.length() * 3, center.y + radius / 3);
	}

	/** Position of the value within the range, from 0 to 1. */
	private double fraction() {
		// An empty or inverted range pins the needle at the minimum instead of dividing by zero.
		if (max <= min)
			return 0;
		return Math.max(0, Math.min(1, (value - min) / (double) (max - min)));
	}

	/** Angle in degrees, counter-clockwise from 3 o'clock, of a position in the range. */
	private static double angleOf(double fraction) {
		return START_ANGLE - SWEEP * fraction;
	}

	private static Point pointAt(Point center, double radius, double angle) {
		double rad = Math.toRadians(angle);
		return new Point(center.x + (int) Math.round(radius * Math.cos(rad)), center.y - (int) Math.round(radius * Math.sin(rad)));
	}

	private static void drawBand(Graphics graphics, Rectangle band, double from, double to, Color color) {
		graphics.setForegroundColor(color);
		// drawArc turns counter-clockwise from its start, so the arc begins at the upper fraction:
		// lolo, 0 to 0.1, starts at 198 with length 27 and ends at 225.
		int start = (int) Math.round(angleOf(to));
		int length = (int) Math.round(SWEEP * (to - from));
		graphics.drawArc(band, start, length);
	}
}
