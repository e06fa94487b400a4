/*
 * Derives a full ColorScheme from a single main color by mixing each RGB channel toward white for
 * positive percentages or toward black for negative ones. Each shade gets a black or white
 * contrast color chosen by toContrast. The 500 shade uses 0 and so keeps the main color unchanged.
 */
package de.lanritro.x4frontend.editor.webapp.theme;

import de.lanritro.x4.server.shared.webapp.theming.ColorScheme;
import de.lanritro.x4.server.shared.webapp.theming.ColorType;

public class MainThemeGenarator extends ThemeGenarator<ColorScheme>
{

	public MainThemeGenarator(ColorType mainColor)
	{
		this.mainColor = mainColor;
	}

	@Override
	public ColorScheme toColorScheme()
	{
		// With no main color there is nothing to derive from.
		if (mainColor == null)
		{
			throw new IllegalArgumentException("Main color must be defined.");
		}

		ColorScheme scheme = new ColorScheme();
		scheme.setColor50(toColorType(0.9));
		scheme.setColor100(toColorType(0.7));
		scheme.setColor200(toColorType(0.5));
		scheme.setColor300(toColorType(0.333));
		scheme.setColor400(toColorType(0.166));
		scheme.setColor500(toColorType(0));
		scheme.setColor600(toColorType(-0.125));
		scheme.setColor700(toColorType(-0.25));
		scheme.setColor800(toColorType(-0.375));
		scheme.setColor900(toColorType(-0.5));
		// Accented colors are zero correction of the standard
		scheme.setColorA100(toColorType(0.7));
		scheme.setColorA200(toColorType(0.5));
		scheme.setColorA400(toColorType(0.166));
		scheme.setColorA700(toColorType(-0.25));
		return scheme;
	}

	private ColorType toColorType(double percent)
	{
		double t, p;

		// Drops the leading "#" before parsing, so the normal value must be "#" followed by hex
		// digits.
		long h = Long.parseLong(getMainColor().getNormal().substring(1), 16);
		t = percent < 0 ? 0 : 255;
		p = percent < 0 ? percent * -1 : percent;

		long R = h >> 16;
		long G = (h >> 8) & 0x00FF;
		long B = h & 0x0000FF;
		// Example with red 30: at 0.5 the result is round((255-30)*0.5)+30 = 113+30 = 143, and at
		// -0.5 it is round((0-30)*0.5)+30 = -15+30 = 15.
		int red = (int) (Math.round((t - R) * p) + R);
		int green = (int) (Math.round((t - G) * p) + G);
		int blue = (int) (Math.round((t - B) * p) + B);
		return new ColorType(toHex(red, green, blue), toContrast(red, green, blue));
	}
}
