/*
 * Defines a fixed set of named background colors, each paired with black text. All constants
 * except DEFAULT call FrontEnd.getDefault().initColor while the enum class initializes, so that
 * object must be available before any constant is first used.
 */
package de.lanritro.x4frontend.view;

import de.lanritro.x4frontend.FrontEnd;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.swt.graphics.Color;

public enum ColorPair {
	/**
	 * DEFAULT reuses the platform menu background from ColorConstants instead of a color built
	 * through initColor.
	 */
	DEFAULT(ColorConstants.menuBackground, "Default"),
	SPORANGE85(FrontEnd.getDefault().initColor(235, 107, 53), "Orange"),
	SPORANGE40(FrontEnd.getDefault().initColor(242, 159, 125), "Light Orange"),
	BLUE85(FrontEnd.getDefault().initColor(155, 198, 230), "Blue"),
	BLUE40(FrontEnd.getDefault().initColor(208, 228, 243), "Light Blue"),
	YELLOW85(FrontEnd.getDefault().initColor(252, 212, 88), "Yellow"),
	YELLOW40(FrontEnd.getDefault().initColor(254, 235, 184), "Light Yellow"),
	GREEN85(FrontEnd.getDefault().initColor(128, 178, 109), "Green"),
	GREEN40(FrontEnd.getDefault().initColor(201, 219, 188), "Light Green");
	
	/**
	 * textColor is not a constructor argument, so every constant returns black text; only the
	 * background and the name differ between constants.
	 */
	private Color textColor = ColorConstants.black;
	private Color background;
	private String name;

	private ColorPair(Color background, String name) {
		this.background = background;
		this.name = name;
	}

	public Color getTextColor() {
		return textColor;
	}

	public Color getBackground() {
		return background;
	}

	public String getName() {
		return name;
	}
}
