// Stand-in for the mapping editor library's menu constants (de.lanritro.xslteditor).
package de.lanritro.xslteditor.core.actions.contextmenu;

public final class Constants {
	public static final String ASSIGN_SCHEMA = "assignSchema";
	public static final String REMOVE_SCHEMA = "removeSchema";

	private Constants() {
	}
}
