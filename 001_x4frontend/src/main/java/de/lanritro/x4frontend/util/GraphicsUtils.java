package de.lanritro.x4frontend.util;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;

public class GraphicsUtils {

	/**
	 * Creates a rotated copy of the given image. {@link SWT#LEFT} turns it by
	 * 180 degrees, {@link SWT#UP} by 90 degrees counter-clockwise, anything
	 * else by 90 degrees clockwise.
	 */
	private static Image createRotatedImage(Image image, int style) {
		Display display = Display.getCurrent();
		if (display == null) SWT.error(SWT.ERROR_THREAD_INVALID_ACCESS);
		ImageData source = image.getImageData();
		// For 90-degree turns the destination swaps width and height; the 180-degree branch below
		// replaces it with same-size data.
		ImageData destination = new ImageData(source.height, source.width,
				source.depth, source.palette);
		if (style == SWT.LEFT) {
			destination = new ImageData(source.width, source.height,
					source.depth, source.palette);
			for (int srcX = 0; srcX < source.width; srcX++) {
				for (int srcY = 0; srcY < source.height; srcY++) {
					// A 180-degree turn maps (x, y) to (width-1-x, height-1-y); in a 4x3 image
					// (0,0) lands at (3,2).
					int destX = source.width - srcX - 1;
					int destY = source.height - srcY - 1;
					destination.setPixel(destX, destY, source.getPixel(srcX,
							srcY));
				}
			}
		} else {
			// Only SWT.LEFT is compared exactly; any style that has the UP bit set turns
			// counter-clockwise.
			boolean up = (style & SWT.UP) == SWT.UP;
			for (int srcX = 0; srcX < source.width; srcX++) {
				for (int srcY = 0; srcY < source.height; srcY++) {
					// Counter-clockwise maps (x, y) to (y, width-1-x); clockwise maps it to
					// (height-1-y, x). With width 4, (0,0) goes to (0,3) counter-clockwise.
					int destX = up ? srcY : source.height - srcY - 1;
					int destY = up ? source.width - srcX - 1 : srcX;
					destination.setPixel(destX, destY, source.getPixel(srcX,
							srcY));
				}
			}
		}
		// The caller owns the returned image and must dispose it.
		return new Image(display, destination);
	}

	/**
	 * Renders the text into an image and rotates it according to the style.
	 */
	public static Image createRotatedText(String string, Font font,
			Color foreground, Color background, int style) {
		Display display = Display.getCurrent();
		if (display == null)
			SWT.error(SWT.ERROR_THREAD_INVALID_ACCESS);

		// measure the text on the display
		GC gc = new GC(display);
		gc.setFont(font);
		Point extent = gc.textExtent(string);

		// if the string was empty, we won't get any extent - therefore set all
		// to 1
		int xExtent = extent.x <= 0 ? 1 : extent.x;
		int yExtent = extent.y <= 0 ? 1 : extent.y;

		gc.dispose();

		Image stringImage = new Image(display, xExtent, yExtent);
		gc = new GC(stringImage);
		gc.setFont(font);
		gc.setForeground(foreground);
		// With a null background the GC's default background stays in use.
		if (background != null)
			gc.setBackground(background);
		gc.drawText(string, 0, 0);
		// The temporary image and its GC are disposed after rotation; only the rotated image is
		// returned.
		Image image = createRotatedImage(stringImage, style);
		gc.dispose();
		stringImage.dispose();

		return image;
	}

}
