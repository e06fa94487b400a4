/*
 * Common read access to the Ctrl and Alt flags kept by both extended tools.
 */
package de.lanritro.x4frontend.tool;

public interface ExtendedTool
{
	public boolean isAltPressed();
	public boolean isCtrlPressed();
}
