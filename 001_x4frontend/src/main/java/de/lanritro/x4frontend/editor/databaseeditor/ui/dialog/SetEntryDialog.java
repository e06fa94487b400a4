/*
 * Edits one SET entry of an SQL statement: a column name plus a value that is a text string, a
 * number or a named parameter, picked with three radio buttons. createDialogArea builds the column
 * field and the three value rows, then preloads them from the old entry. It fires a selection
 * event on the matching radio so that the shared listener enables only that row's input.
 * Validation results from the column, the number field and the named-parameter widget feed
 * checkValidation, which gates OK. okPressed builds a fresh SetEntry for getSetEntry and reads
 * only the parent from the old entry.
 */
package de.lanritro.x4frontend.editor.databaseeditor.ui.dialog;

import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.editor.databaseeditor.model.sql.childNodes.SetEntry;
import de.lanritro.x4frontend.editor.databaseeditor.model.sql.childNodes.SqlChildNode;
import de.lanritro.x4frontend.editor.databaseeditor.model.sql.childNodes.SqlColumn;
import de.lanritro.x4frontend.editor.databaseeditor.model.sql.values.NamedParameter;
import de.lanritro.x4frontend.editor.databaseeditor.model.sql.values.SqlString;
import de.lanritro.x4frontend.editor.databaseeditor.model.sql.values.Value;
import de.lanritro.x4frontend.editor.databaseeditor.provider.ContainsProposalProvider;
import de.lanritro.x4frontend.editor.databaseeditor.ui.validator.BigDecimalValidator;
import de.lanritro.x4frontend.editor.databaseeditor.ui.validator.ControlValidationProvider;
import de.lanritro.x4frontend.editor.databaseeditor.ui.validator.NoEmptyStringValidator;
import de.lanritro.x4frontend.util.Utils;

import java.math.BigDecimal;
import java.util.Optional;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.fieldassist.ContentProposalAdapter;
import org.eclipse.jface.fieldassist.TextContentAdapter;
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

/**
 *
 * A dialog for displaying and editing the {@link SetEntry} data.
 *
 */
public class SetEntryDialog extends Dialog
{

	private String title;
	/**
	 * Column names offered as completions in the column field.
	 */
	private String[] columnProposals;

	private Button sqlStringButton;
	private Button numberButton;
	private Button namedParameterButton;

	private Text columnText;
	private Text sqlStringText;
	private Text numberText;
	private NamedParameterWidget namedParameterWidget;

	private ControlValidationProvider columnTextValidationProvider;

	/**
	 * Empty when adding and present when editing; its parent becomes the new entry's parent.
	 */
	private Optional<SetEntry> oldSetEntry = Optional.empty();
	/**
	 * Stays null until OK, so getSetEntry returns null after a cancel.
	 */
	private SetEntry newSetEntry = null;
	private ControlValidationProvider numberTextValidationProvider;
	/**
	 * A single listener is shared by all three radio buttons. It is created in createDialogArea
	 * before the rows that register it, because SWT rejects a null listener.
	 */
	private SelectionAdapter radioButtonGroupSelectionListener;

	/**
	 * A null old entry means add mode and picks the add title.
	 */
	public SetEntryDialog(String[] columnProposals, SetEntry oldSetEntry)
	{
		super(Display.getCurrent().getActiveShell());

		this.columnProposals = columnProposals;
		this.oldSetEntry = Optional.ofNullable(oldSetEntry);
		this.title = this.oldSetEntry.map(se -> Messages.SetEntryDialog_EditTitle)
				.orElse(Messages.SetEntryDialog_AddTitle);
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * org.eclipse.jface.window.Window#configureShell(org.eclipse.swt.widgets.Shell)
	 */
	@Override
	protected void configureShell(Shell newShell)
	{
		newShell.setText(this.title);
		super.configureShell(newShell);
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	protected Control createDialogArea(Composite parent)
	{
		// Three columns hold radio, label and input. The column label spans two cells so that its
		// text field lines up with the value inputs in the third column, and the value label spans
		// the whole row.
		Composite composite = (Composite) super.createDialogArea(parent);

		((GridLayout) composite.getLayout()).numColumns = 3;
		((GridLayout) composite.getLayout()).horizontalSpacing = 10;

		createColumnTextWithLabel(composite);

		Label valueLabel = new Label(composite, SWT.NONE);
		GridData gridData = new GridData(SWT.BEGINNING, SWT.CENTER, true, false);
		gridData.horizontalSpan = 3;
		valueLabel.setLayoutData(gridData);
		valueLabel.setText(Messages.SetEntryDialog_ValueLabelText);

		radioButtonGroupSelectionListener = new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				// Only the selected kind's input is enabled. The number field's decoration is
				// refreshed after its enabled state changes. OK is rechecked because number and
				// named-parameter errors only count for the selected kind.
				sqlStringText.setEnabled(sqlStringButton.getSelection());
				numberText.setEnabled(numberButton.getSelection());
				numberTextValidationProvider.refreshDecoration();
				namedParameterWidget.setWidgetEnabled(namedParameterButton.getSelection());
				checkValidation();
			}
		};

		createSqlStringTextWithLabelAndCheckbox(composite);
		createNumberTextWithLabelAndCheckbox(composite);
		createNamedParameterComposit(composite);

		// Preloading runs after all widgets exist; the column starts blank when there is no old
		// entry or it has no column name.
		this.columnText.setText(this.oldSetEntry.flatMap(SetEntry::getNameColumn).orElse(""));

		Optional<Value> valueOpt = this.oldSetEntry.map(SetEntry::getValue);
		// No old entry falls into the text branch, so adding starts with the text kind selected.
		// setSelection sends no selection event, so notifyListeners runs the shared listener by
		// hand to enable the matching input.
		if (valueOpt.filter(SqlString.class::isInstance).isPresent() || !valueOpt.isPresent())
		{
			this.sqlStringText.setText(valueOpt.flatMap(Value::getValueColumn).orElse(""));
			this.sqlStringButton.setSelection(true);
			this.sqlStringButton.notifyListeners(SWT.Selection, new Event());
		}
		else if (valueOpt.filter(de.lanritro.x4frontend.editor.databaseeditor.model.sql.values.Number.class::isInstance).isPresent())
		{
			this.numberText.setText(valueOpt.flatMap(Value::getValueColumn).orElse(""));
			this.numberButton.setSelection(true);
			this.numberButton.notifyListeners(SWT.Selection, new Event());
		}
		else if (valueOpt.filter(NamedParameter.class::isInstance).isPresent())
		{
			this.namedParameterWidget.setNamedParameter(valueOpt.map(Utils.castedOrNull(NamedParameter.class)));
			this.namedParameterButton.setSelection(true);
			this.namedParameterButton.notifyListeners(SWT.Selection, new Event());
		}

		return composite;
	}

	private void createColumnTextWithLabel(Composite composite)
	{
		Label columnLabel = new Label(composite, SWT.NONE);
		GridData gridData = new GridData(SWT.BEGINNING, SWT.CENTER, false, false);
		gridData.horizontalSpan = 2;
		columnLabel.setLayoutData(gridData);
		columnLabel.setText(Messages.SetEntryDialog_ColumnLabelText);

		this.columnText = new Text(composite, SWT.BORDER | SWT.SINGLE | SWT.LEFT);
		this.columnText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

		// The column name must not be empty, and its error blocks OK whichever value kind is
		// selected.
		this.columnTextValidationProvider = new ControlValidationProvider(this.columnText, new NoEmptyStringValidator());
		this.columnTextValidationProvider.addValidationSideEffect(s -> checkValidation());

		ContainsProposalProvider proposalProvider = new ContainsProposalProvider(this.columnProposals);

		ContentProposalAdapter proposalAdapter = new ContentProposalAdapter(columnText, new TextContentAdapter(),
				proposalProvider, null, null);

		proposalAdapter.setProposalAcceptanceStyle(ContentProposalAdapter.PROPOSAL_REPLACE);
	}

	private void createSqlStringTextWithLabelAndCheckbox(Composite composite)
	{
		this.sqlStringButton = new Button(composite, SWT.RADIO);
		this.sqlStringButton.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
		this.sqlStringButton.addSelectionListener(radioButtonGroupSelectionListener);

		Label sqlStringLabel = new Label(composite, SWT.NONE);
		sqlStringLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
		sqlStringLabel.setText(Messages.SetEntryDialog_TextLabelText);

		// The text value has no validator, so any text is accepted, even an empty one.
		this.sqlStringText = new Text(composite, SWT.BORDER | SWT.SINGLE | SWT.LEFT);
		this.sqlStringText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
	}

	private void createNumberTextWithLabelAndCheckbox(Composite composite)
	{
		this.numberButton = new Button(composite, SWT.RADIO);
		this.numberButton.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
		this.numberButton.addSelectionListener(radioButtonGroupSelectionListener);

		Label numberLabel = new Label(composite, SWT.NONE);
		numberLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
		numberLabel.setText(Messages.SetEntryDialog_NumberLabelText);

		this.numberText = new Text(composite, SWT.BORDER | SWT.SINGLE | SWT.LEFT);
		this.numberText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

		// The number text is validated as a BigDecimal.
		this.numberTextValidationProvider = new ControlValidationProvider(this.numberText, new BigDecimalValidator());
		this.numberTextValidationProvider.addValidationSideEffect(s -> checkValidation());

	}

	private void createNamedParameterComposit(Composite composite)
	{
		this.namedParameterButton = new Button(composite, SWT.RADIO);
		this.namedParameterButton.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
		this.namedParameterButton.addSelectionListener(radioButtonGroupSelectionListener);

		this.namedParameterWidget = new NamedParameterWidget(composite);
		// Validation in the named-parameter widget also rechecks OK.
		this.namedParameterWidget.addValidationSideEffect(s -> checkValidation());
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent)
	{
		super.createButtonsForButtonBar(parent);
		// The OK button only exists after the super call, so the initial validation state is
		// applied to it here.
		checkValidation();
	}

	private void checkValidation()
	{
		// Example: with the number radio selected and "abc" typed, OK is disabled; with the text
		// radio selected, the same invalid number text is ignored.
		if (this.columnTextValidationProvider.lastValidationError()
				|| (numberButton.getSelection() && this.numberTextValidationProvider.lastValidationError())
				|| (namedParameterButton.getSelection() && this.namedParameterWidget.lastValidationError()))
			Optional.ofNullable(getButton(IDialogConstants.OK_ID)).ifPresent(ok -> ok.setEnabled(false));
		else
			Optional.ofNullable(getButton(IDialogConstants.OK_ID)).ifPresent(ok -> ok.setEnabled(true));
	}

	/**
	 * Replaces the entry to edit. It only affects the fields if called before createDialogArea
	 * preloads them, and the title chosen in the constructor stays. Optional.of throws on null.
	 */
	public void setSetEntry(SetEntry setEntry)
	{
		this.oldSetEntry = Optional.of(setEntry);
	}

	@Override
	protected void okPressed()
	{
		// A new SetEntry is built rather than changing the old one. It takes the old entry's
		// parent, or none when adding, and its column's parent is the new entry.
		this.newSetEntry = new SetEntry();
		this.newSetEntry.setParent(this.oldSetEntry.flatMap(SqlChildNode::getParent));
		SqlColumn sqlColumn = new SqlColumn();
		sqlColumn.setParent(Optional.of(this.newSetEntry));
		sqlColumn.setName(this.columnText.getText());
		this.newSetEntry.setKey(Optional.of(sqlColumn));

		// Starts as a text value and is replaced when the number or named-parameter kind is
		// selected.
		Value value = new SqlString(this.newSetEntry);
		if (sqlStringButton.getSelection())
		{
			((SqlString) value).setValue(this.sqlStringText.getText());
		}
		else if (numberButton.getSelection())
		{
			// new BigDecimal parses exactly, e.g. "12.50" keeps scale 2. It throws
			// NumberFormatException on non-numeric text; OK is disabled while the number validator
			// reports an error and this kind is selected.
			value = new de.lanritro.x4frontend.editor.databaseeditor.model.sql.values.Number(this.newSetEntry);
			((de.lanritro.x4frontend.editor.databaseeditor.model.sql.values.Number) value)
					.setValue(new BigDecimal(this.numberText.getText()));
		}
		else if (namedParameterButton.getSelection())
		{
			// The named parameter comes straight from the widget; OK is disabled while this kind
			// is selected and the widget reports an error.
			value = this.namedParameterWidget.getNamedParameter().get();
		}
		this.newSetEntry.setValue(value);

		super.okPressed();
	}

	/**
	 * Returns the entry built by okPressed, or null if OK was never pressed.
	 */
	public SetEntry getSetEntry()
	{
		return this.newSetEntry;
	}

}
