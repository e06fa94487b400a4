/*
 * Shared RGB colours for painting the decision table, one set for the input columns and one for
 * the output columns.
 */
package de.lanritro.x4frontend.ui.dialog.dmn;

import org.eclipse.nebula.widgets.nattable.util.GUIHelper;
import org.eclipse.swt.graphics.Color;

/**
 * Colours of the decision table: input columns in blue, output columns in green, rows alternating
 * in two shades. The colours come from NatTable's colour registry, which disposes them.
 */
public final class TableColors {

	/**
	 * In each set the selected shade is darkest, then the header, then the even row, with the odd
	 * row lightest, so the row shades stand apart from header and selection.
	 */
	public static final Color INPUT_COLOR_HEADER = GUIHelper.getColor(190, 215, 240);
	public static final Color INPUT_COLOR_SELECTED = GUIHelper.getColor(150, 190, 230);
	public static final Color INPUT_COLOR_ODD = GUIHelper.getColor(235, 243, 251);
	public static final Color INPUT_COLOR_EVEN = GUIHelper.getColor(220, 234, 247);

	public static final Color OUTPUT_COLOR_HEADER = GUIHelper.getColor(200, 230, 195);
	public static final Color OUTPUT_COLOR_SELECTED = GUIHelper.getColor(160, 210, 150);
	public static final Color OUTPUT_COLOR_ODD = GUIHelper.getColor(238, 248, 236);
	public static final Color OUTPUT_COLOR_EVEN = GUIHelper.getColor(224, 241, 220);

	private TableColors() {
	}
}
