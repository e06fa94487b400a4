/*
 * Shows a given string in an editable, wrapping multi-line box inside a resizable and maximizable
 * dialog, with all text preselected. The edited text is read back through getText after OK.
 */
package de.lanritro.x4frontend.ui.dialog;

import de.lanritro.x4frontend.ui.Icons;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class SimpleMultiLineTextDialog extends Dialog {

	private StyledText textBox;
	private String text;

	public SimpleMultiLineTextDialog(Shell parentShell, String text) {
		super(parentShell);

		this.text = text;
		// Adds resize and maximize to the default dialog shell style rather than replacing it.
		setShellStyle(getShellStyle() | SWT.RESIZE | SWT.MAX);
	}

	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);

		shell.setText("Text Dialog");
		shell.setImage(Icons.SP_ICON.getImage());
	}

	private void createTextBox(Composite parent, int style) {
		textBox = new StyledText(parent, style);
		textBox.setText(text);
		// Preselecting everything lets the user copy or overwrite the whole text at once.
		textBox.selectAll();

		GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
		// The hints only set the starting size; FILL with grab lets the box follow the shell when
		// it is resized.
		gd.heightHint = 145;
		gd.widthHint = 355;
		textBox.setLayoutData(gd);
	}

	@Override
	protected Control createDialogArea(Composite parent) {

		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout gl_composite = new GridLayout(1, false);
		composite.setLayout(gl_composite);
		GridData gd_composite = new GridData(SWT.FILL, SWT.FILL, true, true);
		composite.setLayoutData(gd_composite);

		int style = SWT.MULTI | SWT.WRAP | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER;

		createTextBox(composite, style);

		return composite;
	}

	/**
	 * The text box is disposed when the dialog closes, so its content is stored
	 * in the "text" field for {@link #getText()}.
	 */
	@Override
	protected void okPressed() {
		text = textBox.getText();
		super.okPressed();
	}

	/**
	 * Returns the constructor's text until OK is pressed, and also after Cancel, since only
	 * okPressed overwrites the field.
	 */
	public String getText() {
		return text;
	}

}
