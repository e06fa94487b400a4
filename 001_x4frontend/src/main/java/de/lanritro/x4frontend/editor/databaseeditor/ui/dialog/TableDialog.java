/*
 * Shows a modal JFace dialog with one labelled text field for adding or editing a table entry, and
 * offers completion proposals from a list the caller supplies. Each validation of the field turns
 * the OK button on or off. The dialog area is built before the button bar, so
 * createButtonsForButtonBar applies the first validation result again. On OK a fresh SqlTable is
 * built from the typed text and replaces the optional passed in, and callers read it back through
 * getSqlTable.
 */
package de.lanritro.x4frontend.editor.databaseeditor.ui.dialog;

import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.editor.databaseeditor.model.sql.childNodes.SqlTable;
import de.lanritro.x4frontend.editor.databaseeditor.provider.ContainsProposalProvider;
import de.lanritro.x4frontend.editor.databaseeditor.ui.validator.ControlValidationProvider;
import de.lanritro.x4frontend.editor.databaseeditor.ui.validator.NoEmptyStringValidator;

import java.util.Optional;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.fieldassist.ContentProposalAdapter;
import org.eclipse.jface.fieldassist.TextContentAdapter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class TableDialog extends Dialog
{
	private String title;
	/**
	 * Holds the table being edited until OK, empty when adding; after OK it holds the newly built
	 * table.
	 */
	private Optional<SqlTable> sqlTable = Optional.empty();
	private Text sqlTableText;
	private ControlValidationProvider sqlTableTextValidationProvider;
	private String[] tableProposal;

	public TableDialog(Optional<SqlTable> sqlTable, String[] tableProposal)
	{
		super(Display.getCurrent().getActiveShell());
		this.sqlTable = sqlTable;

		this.tableProposal = tableProposal;

		// The title depends only on whether a table was passed: present gives the edit title,
		// empty gives the add title.
		this.title = sqlTable.map(t -> Messages.TableDialog_EditTitle).orElse(Messages.TableDialog_AddTitle);
	}

	/**
	 * Same as the other constructor, except the caller sets the title whether or not a table is
	 * present.
	 */
	public TableDialog(String title, Optional<SqlTable> sqlTable, String[] tableProposal)
	{
		super(Display.getCurrent().getActiveShell());
		this.sqlTable = sqlTable;

		this.tableProposal = tableProposal;

		this.title = title;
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
		// Two grid columns put the label and the text field on the same row.
		Composite composite = (Composite) super.createDialogArea(parent);

		((GridLayout) composite.getLayout()).numColumns = 2;
		((GridLayout) composite.getLayout()).horizontalSpacing = 10;

		createSqlTableTextWithLabel(composite);

		return composite;
	}

	private void createSqlTableTextWithLabel(Composite composite)
	{
		Label sqlTableLabel = new Label(composite, SWT.NONE);
		sqlTableLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
		sqlTableLabel.setText(Messages.TableDialog_TableLabelText);

		sqlTableText = new Text(composite, SWT.LEFT | SWT.BORDER | SWT.SINGLE);
		sqlTableText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		sqlTableTextValidationProvider = new ControlValidationProvider(sqlTableText, new NoEmptyStringValidator());

		sqlTableTextValidationProvider.addValidationSideEffect(s ->
		{
			// The first validation runs while the dialog area is built, before the OK button
			// exists, so this call does nothing at that point.
			setOkEnabled(s.isOK());
		});

		// Prefills the field from the existing table's value column, or leaves it empty for a new
		// table. Set after the validator, so the initial value is validated too.
		sqlTableText.setText(sqlTable.flatMap(SqlTable::getValueColumn).orElse(""));

		ContainsProposalProvider proposalProvider = new ContainsProposalProvider(tableProposal);

		// With neither a key stroke nor auto-activation characters given, JFace opens the proposal
		// popup as alphanumeric characters are typed.
		ContentProposalAdapter proposalAdapter = new ContentProposalAdapter(sqlTableText, new TextContentAdapter(), proposalProvider, null, null);

		// An accepted proposal replaces the whole field content instead of being inserted at the
		// caret.
		proposalAdapter.setProposalAcceptanceStyle(ContentProposalAdapter.PROPOSAL_REPLACE);
	}

	@Override
	protected void okPressed()
	{
		SqlTable sqlTable = new SqlTable();

		// A new table is always built rather than the edited one being changed, so only the name
		// typed here carries over.
		sqlTable.setName(sqlTableText.getText());

		this.sqlTable = Optional.of(sqlTable);

		super.okPressed();
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent)
	{
		super.createButtonsForButtonBar(parent);

		// Applies the result of the validation that ran during dialog area creation, before this
		// button existed.
		if (sqlTableTextValidationProvider.lastValidationError())
		{
			getButton(IDialogConstants.OK_ID).setEnabled(false);
		}
	}

	public void setOkEnabled(boolean enabled)
	{
		// getButton returns null before the button bar is created, so earlier calls are ignored.
		Optional.ofNullable(getButton(OK)).ifPresent(ok -> ok.setEnabled(enabled));
	}

	public SqlTable getSqlTable()
	{
		// Optional.get throws NoSuchElementException if the dialog was opened for adding and
		// closed without OK; call it only after OK or when a table was passed in.
		return sqlTable.get();
	}
}
