/*
 * Draws one image offset by the scroll bar selections and stretched by a scale that only fitCanvas
 * and showOriginal set, each of which then recomputes the bars and redraws. Resizing only updates
 * the bars, so a fitted scale stays until fitCanvas runs again.
 */
package de.lanritro.x4frontend.ui.dialog;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.ScrollBar;

/**
 * Canvas showing an image either at its original size, scrollable, or scaled down to fit. The image
 * stays owned by the caller.
 */
public class SWTImageCanvas extends Canvas {

	private final Image image;
	private double scale = 1;

	public SWTImageCanvas(Composite parent, Image image) {
		// NO_BACKGROUND because paint fills the whole client area itself; DOUBLE_BUFFERED keeps
		// scrolling and resizing from flickering.
		super(parent, SWT.NO_BACKGROUND | SWT.H_SCROLL | SWT.V_SCROLL | SWT.DOUBLE_BUFFERED);
		this.image = image;
		addPaintListener(e -> paint(e.gc));
		addListener(SWT.Resize, e -> updateScrollBars());
		getHorizontalBar().addListener(SWT.Selection, e -> redraw());
		getVerticalBar().addListener(SWT.Selection, e -> redraw());
	}

	/**
	 * Scales the image so that it fits the visible area, keeping its aspect ratio.
	 */
	public void fitCanvas() {
		Rectangle bounds = image.getBounds();
		Rectangle area = getClientArea();
		if (bounds.width == 0 || bounds.height == 0 || area.width == 0 || area.height == 0) {
			// Guards the division below; an empty image or area falls back to the original size.
			scale = 1;
		} else {
			// Example: an 800 by 600 image in a 400 by 400 area gives min(0.5, 0.67) = 0.5, so 400
			// by 300; an image smaller than the area is scaled up.
			scale = Math.min((double) area.width / bounds.width, (double) area.height / bounds.height);
		}
		updateScrollBars();
		redraw();
	}

	/**
	 * Shows the image at its own size; scroll bars appear where it exceeds the visible area.
	 */
	public void showOriginal() {
		scale = 1;
		updateScrollBars();
		redraw();
	}

	private void paint(GC gc) {
		Rectangle area = getClientArea();
		gc.setBackground(getBackground());
		gc.fillRectangle(area);
		Rectangle bounds = image.getBounds();
		int width = (int) Math.round(bounds.width * scale);
		int height = (int) Math.round(bounds.height * scale);
		// Negative offsets shift the image left and up by the scrolled distance.
		int x = -getHorizontalBar().getSelection();
		int y = -getVerticalBar().getSelection();
		gc.drawImage(image, 0, 0, bounds.width, bounds.height, x, y, width, height);
	}

	private void updateScrollBars() {
		Rectangle bounds = image.getBounds();
		Rectangle area = getClientArea();
		updateScrollBar(getHorizontalBar(), (int) Math.round(bounds.width * scale), area.width);
		updateScrollBar(getVerticalBar(), (int) Math.round(bounds.height * scale), area.height);
	}

	private static void updateScrollBar(ScrollBar bar, int imageSize, int visibleSize) {
		if (imageSize <= visibleSize) {
			// An image that fits needs no scrolling, so the selection goes back to 0 and paint
			// stops offsetting it.
			bar.setSelection(0);
			bar.setEnabled(false);
			bar.setValues(0, 0, 1, 1, 1, 1);
		} else {
			bar.setEnabled(true);
			// Example: a 1000-pixel image in a 400-pixel view gives maximum 1000, thumb 400, a
			// selection clamped to at most 600 and a step of 40.
			bar.setValues(Math.min(bar.getSelection(), imageSize - visibleSize), 0, imageSize, visibleSize,
					Math.max(1, visibleSize / 10), visibleSize);
		}
	}
}
