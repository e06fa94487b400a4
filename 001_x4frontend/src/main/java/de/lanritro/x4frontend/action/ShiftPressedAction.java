package de.lanritro.x4frontend.action;

import de.lanritro.x4frontend.FrontEnd;

import org.eclipse.jface.action.Action;

/**
 * This action is used to show the shift key has been pressed.
 * It does not use the accelerator because it is used only to have an active shift key for double click navigation.
 *
 */
public class ShiftPressedAction extends Action {

	public static final String ID = "de.lanritro.x4frontend.shiftPressedAction"; //$NON-NLS-1$

	public ShiftPressedAction() {
		setId(ID);
	}

	@Override
	public void run() {
		// Sets the shared flag that double-click navigation reads; it stays set until
		// ShiftReleaseAction clears it.
		FrontEnd.getDefault().setShiftPressed(true);
	}
}
