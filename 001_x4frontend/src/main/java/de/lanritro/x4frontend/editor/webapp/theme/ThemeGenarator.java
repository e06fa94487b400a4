package de.lanritro.x4frontend.editor.webapp.theme;

import de.lanritro.x4.server.shared.webapp.theming.ColorType;

import java.awt.Color;

/**
 * interface for modification of the theme.
 *
 * @param <T> the type of the generated color scheme
 */
public abstract class ThemeGenarator<T>
{
	ColorType mainColor;

	/**
	 * Replaces the main color with a new object that has only normal set. Any object bound earlier
	 * is left unchanged.
	 */
	public void setMainColor(String mainColor)
	{
		ColorType main = new ColorType();
		main.setNormal(mainColor);
		this.mainColor = main;
	}

	/**
	 * Generate the internal theme class.
	 *
	 * @return the generated color scheme
	 */
	public abstract T toColorScheme();

	public static String toHex(int r, int g, int b)
	{
		Color color = new Color(r, g, b);
		// The mask drops alpha, and the padding keeps six digits, e.g. (0,0,255) gives "ff" and
		// then "#0000ff". Components outside 0-255 throw in java.awt.Color.
		StringBuilder hex = new StringBuilder(Integer.toHexString(color.getRGB() & 0xffffff));
		while (hex.length() < 6)
		{
			hex.insert(0, '0');
		}
		return new StringBuilder("#").append(hex.toString()).toString();
	}

	public static String toContrast(int red, int green, int blue)
	{
		// This is 1 minus the weighted brightness. White gives 0 (black text), and black gives 1
		// (white text).
		final double luminance = 1 - (0.299 * red + 0.587 * green + 0.114 * blue) / 255;

		if (luminance < 0.5)
		{
			return "#000000"; // bright colors - black font
		}
		else
		{
			return "#ffffff"; // dark colors - white font
		}
	}

	public ColorType getMainColor()
	{
		return this.mainColor;
	}
}
