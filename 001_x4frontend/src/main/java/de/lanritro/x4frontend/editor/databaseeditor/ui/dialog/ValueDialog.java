/*
 * Lets the user pick one of three kinds of value (a string, a number or a named parameter) through
 * a radio group in which each choice enables only its own input. createDialogArea builds the rows,
 * then preselects the radio that matches the old value's type and fires its selection listener by
 * hand, so the enabling and the validation check run. The number field and the named parameter
 * widget report their validation results to checkValidation. checkValidation keeps OK disabled
 * while the selected input is invalid. On OK a new Value of the chosen kind is built under the old
 * value's parent and is returned by getValue.
 */
package de.lanritro.x4frontend.editor.databaseeditor.ui.dialog;

import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.editor.databaseeditor.model.sql.values.NamedParameter;
import de.lanritro.x4frontend.editor.databaseeditor.model.sql.values.Number;
import de.lanritro.x4frontend.editor.databaseeditor.model.sql.values.SqlString;
import de.lanritro.x4frontend.editor.databaseeditor.model.sql.values.Value;
import de.lanritro.x4frontend.editor.databaseeditor.model.statements.IStatementNode;
import de.lanritro.x4frontend.editor.databaseeditor.ui.validator.BigDecimalValidator;
import de.lanritro.x4frontend.editor.databaseeditor.ui.validator.ControlValidationProvider;
import de.lanritro.x4frontend.util.Utils;

import java.math.BigDecimal;
import java.util.Optional;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class ValueDialog extends Dialog
{
	private String title;
	/**
	 * The value shown on opening, empty when adding; its parent also becomes the parent of the new
	 * value.
	 */
	private Optional<Value> oldValue = Optional.empty();
	/**
	 * Stays null until OK is pressed.
	 */
	private Value newValue = null;

	private Button sqlStringButton;
	private Button numberButton;
	private Button namedParameterButton;
	private Text sqlStringText;
	private Text numberText;
	private NamedParameterWidget namedParameterWidget;
	private ControlValidationProvider numberTextValidationProvider;

	/**
	 * One listener shared by all three radio buttons.
	 */
	private SelectionAdapter radioButtonGroupSelectionListener;

	public ValueDialog(Optional<Value> oldValue)
	{
		super(Display.getCurrent().getActiveShell());

		this.title = oldValue.map(v -> Messages.ValueDialog_EditTitle).orElse(Messages.ValueDialog_AddTitle);
		this.oldValue = oldValue;
	}

	@Override
	protected void configureShell(Shell newShell)
	{
		newShell.setText(title);
		super.configureShell(newShell);
	}

	@Override
	protected Control createDialogArea(Composite parent)
	{

		Composite composite = (Composite) super.createDialogArea(parent);
		((GridLayout) composite.getLayout()).numColumns = 3;
		((GridLayout) composite.getLayout()).horizontalSpacing = 10;

		// enables only the input belonging to the selected radio button
		radioButtonGroupSelectionListener = new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				sqlStringText.setEnabled(sqlStringButton.getSelection());
				numberText.setEnabled(numberButton.getSelection());
				numberTextValidationProvider.refreshDecoration();
				namedParameterWidget.setWidgetEnabled(namedParameterButton.getSelection());
				// Switching the choice changes which validation result counts, so the OK state is
				// recomputed.
				checkValidation();
			}
		};

		// The listener must be assigned before these calls, because each of them registers it on
		// its radio button.
		createSqlStringTextWithLabelAndCheckbox(composite);

		createNumberTextWithLabelAndCheckbox(composite);

		createNamedParameterComposit(composite);

		// An empty old value or a SqlString takes the else branch and selects the string row; a
		// present value that is neither Number nor NamedParameter leaves every radio unselected.
		if (!oldValue.filter(SqlString.class::isInstance).isPresent() && oldValue.isPresent())
		{
			if (oldValue.filter(Number.class::isInstance).isPresent())
			{
				numberText.setText(oldValue.flatMap(Value::getValueColumn).orElse(""));
				numberButton.setSelection(true);
				// setSelection does not fire a selection event in SWT, so the listener is called
				// directly to enable the field and check validation.
				numberButton.notifyListeners(SWT.Selection, new Event());
			}
			else if (oldValue.filter(NamedParameter.class::isInstance).isPresent())
			{
				namedParameterWidget.setNamedParameter(oldValue.map(Utils.castedOrNull(NamedParameter.class)));
				namedParameterButton.setSelection(true);
				namedParameterButton.notifyListeners(SWT.Selection, new Event());
			}
		}
		else
		{
			sqlStringText.setText(oldValue.flatMap(Value::getValueColumn).orElse(""));
			sqlStringButton.setSelection(true);
			sqlStringButton.notifyListeners(SWT.Selection, new Event());
		}

		return composite;
	}

	private void createSqlStringTextWithLabelAndCheckbox(Composite composite)
	{
		sqlStringButton = new Button(composite, SWT.RADIO);
		sqlStringButton.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
		sqlStringButton.addSelectionListener(radioButtonGroupSelectionListener);

		Label sqlStringLabel = new Label(composite, SWT.NONE);
		sqlStringLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
		sqlStringLabel.setText(Messages.ValueDialog_StringLabelText);

		sqlStringText = new Text(composite, SWT.LEFT | SWT.BORDER | SWT.SINGLE);
		sqlStringText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

	}

	private void createNumberTextWithLabelAndCheckbox(Composite composite)
	{
		numberButton = new Button(composite, SWT.RADIO);
		numberButton.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
		numberButton.addSelectionListener(radioButtonGroupSelectionListener);

		Label numberLabel = new Label(composite, SWT.NONE);
		numberLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
		numberLabel.setText(Messages.ValueDialog_NumberLabelText);

		numberText = new Text(composite, SWT.LEFT | SWT.BORDER | SWT.SINGLE);
		numberText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

		// Results from this provider reach checkValidation, which counts them only while the
		// number radio is selected.
		numberTextValidationProvider = new ControlValidationProvider(numberText, new BigDecimalValidator());

		numberTextValidationProvider.addValidationSideEffect(s ->
		{
			checkValidation();
		});

	}

	private void createNamedParameterComposit(Composite composite)
	{
		namedParameterButton = new Button(composite, SWT.RADIO);
		namedParameterButton.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
		namedParameterButton.addSelectionListener(radioButtonGroupSelectionListener);

		namedParameterWidget = new NamedParameterWidget(composite);

		namedParameterWidget.addValidationSideEffect(s ->
		{
			checkValidation();
		});
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent)
	{
		super.createButtonsForButtonBar(parent);

		checkValidation();
	}

	private void checkValidation()
	{
		// The string input has no validator, so only the number and named parameter choices can
		// disable OK, and only while their radio is selected.
		if ((numberButton.getSelection() && numberTextValidationProvider.lastValidationError()) || (namedParameterButton.getSelection() && namedParameterWidget.lastValidationError()))
		{
			// getButton returns null until the button bar exists, which is why
			// createButtonsForButtonBar calls this method again.
			Optional.ofNullable(getButton(OK)).ifPresent(ok -> ok.setEnabled(false));
		}
		else
		{
			Optional.ofNullable(getButton(OK)).ifPresent(ok -> ok.setEnabled(true));
		}

	}

	/**
	 * Replaces the old value; the prefill changes only if this is called before the dialog area is
	 * created, and the parent used on OK changes as well.
	 */
	public void setValue(Value value)
	{
		this.oldValue = Optional.of(value);
	}

	@Override
	protected void okPressed()
	{
		// Null when there is no old value or when the old value has no parent.
		IStatementNode parent = oldValue.flatMap(Value::getParent).orElse(null);
		// Starts as a SqlString with no value set, and stays that way if no radio is selected.
		newValue = new SqlString(parent);

		if (sqlStringButton.getSelection())
		{
			((SqlString) newValue).setValue(sqlStringText.getText());
		}
		else if (numberButton.getSelection())
		{
			// The BigDecimal constructor throws on text it cannot parse; OK is enabled only while
			// the number provider reports no error.
			newValue = new Number(parent);
			((Number) newValue).setValue(new BigDecimal(numberText.getText()));
		}
		else if (namedParameterButton.getSelection())
		{
			// get() throws if the widget holds no parameter; checkValidation keeps OK disabled
			// while the widget reports an error.
			newValue = namedParameterWidget.getNamedParameter().get();
		}

		super.okPressed();
	}

	/**
	 * @return the value
	 */
	public Value getValue()
	{
		// Null if the dialog was cancelled or has not yet been closed with OK.
		return newValue;
	}
}
