/*
 * Hands out SWT colors, fonts and images from one map per kind, creating each on the first request
 * and returning the same object afterwards. Callers share the returned resources and must not
 * dispose them; dispose() frees them all, and after it every getter creates new ones. Each
 * resource is made on the current thread's display, or on the default display when the thread has
 * none.
 */
package de.lanritro.x4frontend;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Resource;
import org.eclipse.swt.widgets.Display;

/**
 * Caches the colors, fonts and images made for a part, so each is created once and all are freed
 * together by {@link #dispose()}. {@link #INSTANCE} serves resources that live as long as the
 * application.
 */
public class SWTResourceManager {

	public static final SWTResourceManager INSTANCE = new SWTResourceManager();

	private final Map<RGB, Color> colors = new HashMap<>();
	private final Map<String, Font> fonts = new HashMap<>();
	/**
	 * Keyed by the base font object, so the same base font always gets the same derived font; base
	 * fonts that came from elsewhere are never disposed here.
	 */
	private final Map<Font, Font> boldFonts = new HashMap<>();
	private final Map<Font, Font> italicFonts = new HashMap<>();
	private final Map<Image, Image> disabledImages = new HashMap<>();

	public Color getColor(int red, int green, int blue) {
		// RGB compares by its components, so asking for (255, 0, 0) twice returns one Color.
		return colors.computeIfAbsent(new RGB(red, green, blue), rgb -> new Color(getDisplay(), rgb));
	}

	/**
	 * An empty name takes the system font's name, e.g. ("", 10, SWT.BOLD) is the system font bold at
	 * 10 points.
	 */
	public Font getFont(String name, int height, int style) {
		String fontName = name == null || name.isEmpty() ? getDisplay().getSystemFont().getFontData()[0].getName()
				: name;
		// The key is built after an empty name has been resolved, so "" and the system font's own
		// name share one entry, e.g. "Arial|10|1".
		return fonts.computeIfAbsent(fontName + '|' + height + '|' + style,
				key -> new Font(getDisplay(), fontName, height, style));
	}

	public Font getBoldFont(Font baseFont) {
		return boldFonts.computeIfAbsent(baseFont, font -> deriveFont(font, SWT.BOLD));
	}

	public Font getItalicFont(Font baseFont) {
		return italicFonts.computeIfAbsent(baseFont, font -> deriveFont(font, SWT.ITALIC));
	}

	public Image getDisabledImage(Image image) {
		// A null image is answered with null, without creating or caching anything.
		if (image == null) {
			return null;
		}
		return disabledImages.computeIfAbsent(image, img -> new Image(getDisplay(), img, SWT.IMAGE_DISABLE));
	}

	public void dispose() {
		// Disposes every resource handed out, so objects that callers still hold become unusable;
		// on INSTANCE this affects every user.
		colors.values().forEach(Resource::dispose);
		fonts.values().forEach(Resource::dispose);
		boldFonts.values().forEach(Resource::dispose);
		italicFonts.values().forEach(Resource::dispose);
		disabledImages.values().forEach(Resource::dispose);
		// Clearing after disposing makes later requests create new resources instead of returning
		// disposed ones.
		colors.clear();
		fonts.clear();
		boldFonts.clear();
		italicFonts.clear();
		disabledImages.clear();
	}

	private Font deriveFont(Font font, int addedStyle) {
		FontData[] fontData = font.getFontData();
		for (FontData data : fontData) {
			// ORs the style in, so an already bold font asked for italic comes out bold and
			// italic.
			data.setStyle(data.getStyle() | addedStyle);
		}
		return new Font(getDisplay(), fontData);
	}

	private static Display getDisplay() {
		Display display = Display.getCurrent();
		// getCurrent is null off the UI thread, and the default display is used instead.
		return display != null ? display : Display.getDefault();
	}
}
