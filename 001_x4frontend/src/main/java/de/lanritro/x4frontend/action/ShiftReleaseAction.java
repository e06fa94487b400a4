package de.lanritro.x4frontend.action;

import de.lanritro.x4frontend.FrontEnd;

import org.eclipse.jface.action.Action;

/**
 * This action is used to show the shift key has been released.
 * It does not use the accelerator because it is used only to have an active shift key for double click navigation.
 *
 */
public class ShiftReleaseAction extends Action {

	public static String ID = "de.lanritro.x4frontend.shiftReleasedAction"; //$NON-NLS-1$

	public ShiftReleaseAction() {
		setId(ID);
	}

	@Override
	public void run() {
		// Clears the shared flag that ShiftPressedAction sets, ending shift handling for
		// double-click navigation.
		FrontEnd.getDefault().setShiftPressed(false);
	}
}
