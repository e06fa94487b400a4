package de.lanritro.x4frontend.util;

import org.eclipse.swt.graphics.RGB;

public final class UIConstants {

	
	
	
	/**
	 * Basic Grid Size
	 */
	public static final int GRID_SIZE = 17;
	
	
	/**
	 * Tiny Margins 
	 */
	public static final int MARGIN_TINY = 2;
	/**
	 * Relative Margins 
	 */
	public static final int MARGIN_REL = 5;
	/**
	 * Margins from TOP for generell Blocks 
	 */
	public static final int MARGIN_TOP = 7;
	/**
	 * Margins 
	 */
	public static final int MARGIN = 10;
	/**
	 * Twice MARGIN.
	 */
	public static final int MARGIN_BIG = 20;
	
	
	
	/**
	 * Default New Button Size
	 */
	public static final int BTN_WIDTH_MAXI = 220;
	public static final int BTN_WIDTH_BIG = 170;
	/**
	 *  Default New Textfield Size	
	 */
	public static final int TXTFIELD_MIN_HEIGHT = 15;
	
	
	/**
	 * Font Names
	 */
	public static final String FONT_NAME = "Tahoma";
	
	/**
	 * Font Sizes
	 */
	public static final int DEFAULT_LABEL_FONTSIZE = 9;
	
	
	
	// basic color constants
	public static final RGB RGB_DEBUG_OK_GREEN = new RGB(0, 127, 0);	
	/**
	 * Each RGB component must lie in 0–255; SWT's RGB constructor rejects values outside that
	 * range.
	 */
	public static final RGB RGB_DEBUG_ERROR_RED = new RGB(255, 0, 0);
	public static final RGB RGB_BLACK = new RGB(0, 0, 0);
	public static final RGB RGB_DARKGREY = new RGB(160, 160, 160);
	public static final RGB RGB_LIGHTGREY = new RGB(245, 245, 245);
	public static final RGB RGB_WHITE = new RGB(255, 255, 255);

}
