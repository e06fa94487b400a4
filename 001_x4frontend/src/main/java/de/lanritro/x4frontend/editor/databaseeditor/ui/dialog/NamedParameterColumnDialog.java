/*
 * Builds a two-column grid of name and value fields, fills them from the column passed in, and
 * keeps the OK button in step with the name validator. Validation reaches the button through the
 * validation provider's side effect and runs once more after the buttons exist. okPressed then
 * replaces the held Optional with a new column, which getNamedParameterColumn returns.
 */
package de.lanritro.x4frontend.editor.databaseeditor.ui.dialog;

import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.editor.databaseeditor.model.statements.NamedParameterColumn;
import de.lanritro.x4frontend.editor.databaseeditor.ui.validator.ControlValidationProvider;
import de.lanritro.x4frontend.editor.databaseeditor.ui.validator.NamedParameterNameValidator;

import java.util.Optional;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Asks for the name and value of a named parameter in a row. OK stays disabled while the name is
 * not a valid NCName.
 */
public class NamedParameterColumnDialog extends Dialog {
	private final String title;
	/**
	 * Holds the column being edited until OK and the new one afterwards; empty means a new column
	 * is being added.
	 */
	private Optional<NamedParameterColumn> namedParameterColumn;
	private Text nameText;
	private Text valueText;

	public NamedParameterColumnDialog(Optional<NamedParameterColumn> namedParameterColumn) {
		// Must run on the SWT UI thread, where Display.getCurrent() is not null; the active shell
		// becomes the parent.
		super(Display.getCurrent().getActiveShell());
		this.namedParameterColumn = namedParameterColumn;
		// A column passed in gives the edit title; none gives the add title.
		this.title = namedParameterColumn.map(c -> Messages.NamedParameterColumnDialog_EditTitle)
				.orElse(Messages.NamedParameterColumnDialog_AddTitle);
	}

	@Override
	protected void configureShell(Shell newShell) {
		newShell.setText(title);
		super.configureShell(newShell);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		// Dialog.createDialogArea uses a GridLayout, which the casts below rely on; two columns
		// put each label beside its text.
		Composite composite = (Composite) super.createDialogArea(parent);
		((GridLayout) composite.getLayout()).numColumns = 2;
		((GridLayout) composite.getLayout()).horizontalSpacing = 10;

		nameText = createTextWithLabel(composite, Messages.NamedParameterColumnDialog_NameLabelText);
		ControlValidationProvider nameTextValidationProvider = new ControlValidationProvider(nameText, new NamedParameterNameValidator());
		nameTextValidationProvider.addValidationSideEffect(s -> checkValidation());
		valueText = createTextWithLabel(composite, Messages.NamedParameterColumnDialog_ValueLabelText);

		// A null name or value becomes empty text, since SWT's Text.setText rejects null.
		namedParameterColumn.ifPresent(column -> {
			nameText.setText(Optional.ofNullable(column.getName()).orElse(""));
			valueText.setText(Optional.ofNullable(column.getValue()).orElse(""));
		});
		return composite;
	}

	private Text createTextWithLabel(Composite composite, String labelText) {
		Label label = new Label(composite, SWT.NONE);
		label.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
		label.setText(labelText);
		Text text = new Text(composite, SWT.BORDER | SWT.SINGLE | SWT.LEFT);
		GridData gridData = new GridData(SWT.FILL, SWT.CENTER, true, false);
		// The width hint keeps the empty fields from shrinking to a minimal width.
		gridData.widthHint = 200;
		text.setLayoutData(gridData);
		return text;
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		super.createButtonsForButtonBar(parent);
		// The dialog area is built before the button bar, so the OK button exists only from here
		// on for the first check.
		checkValidation();
	}

	private void checkValidation() {
		boolean valid = new NamedParameterNameValidator().validate(nameText.getText()).isOK();
		// Before the button bar exists, getButton gives null, and the side effect can already fire
		// then.
		Optional.ofNullable(getButton(IDialogConstants.OK_ID)).ifPresent(ok -> ok.setEnabled(valid));
	}

	/**
	 * A new column is built, so the edited one stays unchanged.
	 */
	@Override
	protected void okPressed() {
		// Both texts are taken as typed, without trimming.
		namedParameterColumn = Optional.of(new NamedParameterColumn(nameText.getText(), valueText.getText()));
		super.okPressed();
	}

	/**
	 * After OK, the column entered; before, the column passed in.
	 */
	public Optional<NamedParameterColumn> getNamedParameterColumn() {
		return namedParameterColumn;
	}
}
