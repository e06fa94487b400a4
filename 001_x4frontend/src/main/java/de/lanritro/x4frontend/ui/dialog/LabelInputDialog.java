/*
 * Adds no behavior of its own: it passes the shell, title, message, initial value and validator to
 * InputDialog unchanged, so input checks come only from the given validator.
 */
package de.lanritro.x4frontend.ui.dialog;

import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * Input dialog for the label (name) of a diagram element such as a pool or a lane.
 */
public class LabelInputDialog extends InputDialog {

	public LabelInputDialog(Shell parentShell, String dialogTitle, String dialogMessage, String initialValue,
			IInputValidator validator) {
		super(parentShell, dialogTitle, dialogMessage, initialValue, validator);
	}
}
