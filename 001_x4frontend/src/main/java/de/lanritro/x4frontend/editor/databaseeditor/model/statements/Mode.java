/*
 * Lists the three parameter modes; getModeforString maps the attribute text back to a constant.
 */
package de.lanritro.x4frontend.editor.databaseeditor.model.statements;

/**
 * Parameter mode of a named parameter, written as its "mode" attribute.
 */
public enum Mode {
	IN, OUT, INOUT;

	/**
	 * Case is ignored, so "in" and "IN" give IN. Any other text throws IllegalArgumentException.
	 */
	public static Mode getModeforString(String mode) {
		for (Mode value : values()) {
			if (value.name().equalsIgnoreCase(mode)) {
				return value;
			}
		}
		// A null text also ends here, as equalsIgnoreCase(null) is false.
		throw new IllegalArgumentException("Unknown parameter mode: " + mode);
	}
}
