package de.lanritro.x4frontend.editor.customplaceholders.ui;

import de.lanritro.x4frontend.ui.dialog.AbstractEditConfigDialog;

import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class GroupDialog extends AbstractEditConfigDialog {

	/**
	 * dialog to enter the name of a new placeholder group
	 * 
	 * @param parentShell the parent shell
	 * @param title dialog title
	 * @param message dialog message
	 * @param value initial value of the text input
	 * @param validator the validator
	 */
	public GroupDialog(Shell parentShell, String title, String message, String value, IInputValidator validator) {
		super(parentShell, title, message, value, 1, false);
		setValidator(validator);
	}

	@Override
	protected Text addTextComponent(Composite composite) {
		// A single-line field is enough, because valid group names contain no spaces or line
		// breaks.
		return new Text(composite, SWT.SINGLE | SWT.BORDER);
	}

	/**
	 * Every traversal key is let through, so Return and Tab act as they would in a plain text
	 * field.
	 */
	@Override
	protected void handleTraverseEvent(TraverseEvent e) {
		// always ok
		e.doit = true;
	}

}
