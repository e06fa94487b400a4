/*
 * GEF creation tool that records whether Ctrl and Alt were held at the last mouse press, so code
 * holding it as an ExtendedTool can read the modifiers.
 */
package de.lanritro.x4frontend.tool;

import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.tools.CreationTool;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;

public class ExtendedCreationTool extends CreationTool implements ExtendedTool
{
	private boolean ctrlPressed;
	private boolean altPressed;
	
	public ExtendedCreationTool()
	{
		super();
	}
	
	public boolean isAltPressed()
	{
		return altPressed;
	}
	
	public boolean isCtrlPressed()
	{
		return ctrlPressed;
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.gef.tools.AbstractTool#mouseDown(org.eclipse.swt.events.MouseEvent, org.eclipse.gef.EditPartViewer)
	 */
	@Override
	public void mouseDown(MouseEvent me, EditPartViewer viewer)
	{
		// Both flags are cleared before reading the state mask, so they always reflect only the
		// current press, and they are set before the superclass handles it.
		altPressed = false;
		ctrlPressed = false;
		if ((me.stateMask & SWT.CTRL) != 0)
			ctrlPressed = true;
		if ((me.stateMask & SWT.ALT) != 0)
			altPressed = true;
		super.mouseDown(me, viewer);
	}
}
