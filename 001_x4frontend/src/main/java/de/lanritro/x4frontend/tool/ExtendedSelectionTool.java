/*
 * Selection tool that records Ctrl and Alt at each mouse press. It also keeps a flag that any key
 * press or release sets and the next mouse press clears. Presses coming from a TreeViewer update
 * the flags but are not passed to SelectionTool, so they skip its selection handling.
 */
package de.lanritro.x4frontend.tool;

import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.tools.SelectionTool;
import org.eclipse.gef.ui.parts.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseEvent;

public class ExtendedSelectionTool extends SelectionTool implements ExtendedTool
{
	private boolean ctrlPressed;
	private boolean altPressed;
    private boolean keyUpOrDownPressed;
	
	public ExtendedSelectionTool()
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

      
    public boolean isKeyUpOrDownPressed() {
		return keyUpOrDownPressed;
	}
     
	
	/* (non-Javadoc)
	 * @see org.eclipse.gef.tools.AbstractTool#mouseDown(org.eclipse.swt.events.MouseEvent, org.eclipse.gef.EditPartViewer)
	 */
	@Override
	public void mouseDown(MouseEvent me, EditPartViewer viewer)
	{
          keyUpOrDownPressed = false;
		ctrlPressed = false;
		altPressed = false;
		if ((me.stateMask & SWT.CTRL) != 0)
			ctrlPressed = true;
		if ((me.stateMask & SWT.ALT) != 0)
			altPressed = true;
		
		if(!(viewer instanceof TreeViewer)){      
		    super.mouseDown(me, viewer);
                    }
		
	}
        
         @Override
     public void keyDown( KeyEvent evt, EditPartViewer viewer ) {
         // Set by any key, not only the arrow keys; the flag stays true until the next mouseDown
         // clears it.
         keyUpOrDownPressed = true;
         super.keyDown(evt, viewer);
     }
     
     
      @Override
      public void keyUp(KeyEvent evt, EditPartViewer viewer) {
           keyUpOrDownPressed = true;
          super.keyUp(evt, viewer);
      }
        
}
