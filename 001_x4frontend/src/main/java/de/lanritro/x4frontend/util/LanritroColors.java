/*
 * Holds three shared SWT colors, each built once from an RGB triple through the front end's
 * initColor when the class is first loaded.
 */
package de.lanritro.x4frontend.util;

import de.lanritro.x4frontend.FrontEnd;

import org.eclipse.swt.graphics.Color;

// Centralized colors
public class LanritroColors {

	public static final Color LIGHT_GRAY = FrontEnd.getDefault().initColor(208,209,211);
	public static final Color LIGHT_BLUE = FrontEnd.getDefault().initColor(200, 212, 220);
	public static final Color DARK_BLUE = FrontEnd.getDefault().initColor(57, 83, 109);
	
}
