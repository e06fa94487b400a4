/*
 * Derives a twelve-color chart scheme from one main color. The main color's hex value is converted
 * to hue, saturation and brightness, cached in three fields and refreshed whenever the main color
 * is set again. toColorScheme then rotates only the hue, keeping saturation and brightness, and
 * adds three fixed gauge axis colors that do not depend on the main color.
 */
package de.lanritro.x4frontend.editor.webapp.theme;

import de.lanritro.x4.server.shared.webapp.theming.ChartScheme;
import de.lanritro.x4.server.shared.webapp.theming.ColorType;

import java.awt.Color;

public class ChartsThemeGenarator extends ThemeGenarator<ChartScheme> {
	/**
	 * Cached HSB components of the main color, each in the 0 to 1 range returned by RGBtoHSB;
	 * every hue offset in toColorScheme is added to this hue.
	 */
	float hue;
	float saturation;
	float brightness;

	public ChartsThemeGenarator(ColorType mainColor) {
		this.mainColor = mainColor;
		// mainColor must be non-null here because its normal value is read at once to fill the HSB
		// cache that toColorScheme relies on.
		setMainHSB(mainColor.getNormal());
	}

	@Override
	public void setMainColor(String mainColor) {
		super.setMainColor(mainColor);
		setMainHSB(mainColor);
	}

	@Override
	public ChartScheme toColorScheme() {
		if (mainColor == null)
			throw new IllegalArgumentException("Main color must be defined.");

		ChartScheme scheme = new ChartScheme();

		// twelve hues spread evenly around the color wheel, starting at the main color
		scheme.setColor01(toColorType(0.0F));
		scheme.setColor02(toColorType(0.083332F));
		scheme.setColor03(toColorType(0.166667F));
		scheme.setColor04(toColorType(0.25F));
		scheme.setColor05(toColorType(0.333332F));
		scheme.setColor06(toColorType(0.416667F));
		scheme.setColor07(toColorType(0.5F));
		scheme.setColor08(toColorType(0.583332F));
		scheme.setColor09(toColorType(0.666667F));
		scheme.setColor10(toColorType(0.75F));
		scheme.setColor11(toColorType(0.833332F));
		scheme.setColor12(toColorType(0.916667F));
		scheme.setColorGaugeAxisMin(new ColorType("#228b22", "#ffffff"));
		scheme.setColorGaugeAxisMiddle(new ColorType("#3e5570", "#ffffff"));
		scheme.setColorGaugeAxisMax(new ColorType("#ff4500", "#ffffff"));

		return scheme;
	}

	private void setMainHSB(String color) {
		// Drops the leading # and reads the rest as hex, so #3e5570 becomes 0x3e5570 and the
		// shifts and masks below give R 62, G 85 and B 112; a string that is not hex throws
		// NumberFormatException.
		long f = Long.parseLong(color.substring(1), 16);
		int R = (int) (f >> 16);
		int G = (int) f >> 8 & 0xFF;
		int B = (int) f & 0xFF;

		float[] hsb = Color.RGBtoHSB(R, G, B, null);

		hue = hsb[0];
		saturation = hsb[1];
		brightness = hsb[2];
	}

	private ColorType toColorType(float angle) {
		// The sum can exceed 1, as with hue 0.7 plus offset 0.5; HSBtoRGB uses only the fractional
		// part of hue, so 1.2 acts as 0.2 and the color wraps around the wheel, while the alpha in
		// the top byte is discarded by the masks below.
		int rgb = Color.HSBtoRGB(hue + angle, saturation, brightness);

		int red = (rgb >> 16) & 0x0FF;
		int green = (rgb >> 8) & 0x0FF;
		int blue = (rgb) & 0x0FF;

		return new ColorType(toHex(red, green, blue), toContrast(red, green, blue));
	}

}
