package de.lanritro.x4frontend.editor.databaseeditor.ui.dialog;

import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.editor.databaseeditor.model.sql.childNodes.SqlColumn;
import de.lanritro.x4frontend.editor.databaseeditor.provider.ContainsProposalProvider;
import de.lanritro.x4frontend.editor.databaseeditor.ui.validator.ControlValidationProvider;
import de.lanritro.x4frontend.editor.databaseeditor.ui.validator.NoEmptyStringValidator;

import java.util.Optional;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.fieldassist.ContentProposalAdapter;
import org.eclipse.jface.fieldassist.IContentProposalProvider;
import org.eclipse.jface.fieldassist.TextContentAdapter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * A simple Dialog to insert or edit the column of an INSERT statement.
 */
public class ColumnDialog extends Dialog {

    
    // The title of the dialog
    private String title;

    // The input field for the column name
    private Text sqlColumnText;
    
    // An object that extends the text field sqlColumnText with a validator.
    private ControlValidationProvider sqlColumnTextValidationProvider;

    /**
     * Names offered while typing, filtered by ContainsProposalProvider.
     */
    private String columnProposal[];
    
    // The column, can be empty, if no column was given or entered.
    private Optional<SqlColumn> sqlColumn = Optional.empty();
    
    
    /**
     * Constructor.
     * @param columnProposals Given column names are proposed as Strings.
     */
    public ColumnDialog(String[] columnProposals, Optional<SqlColumn> column) {
        // Must be constructed on the UI thread. Elsewhere Display.getCurrent() returns null.
        super(Display.getCurrent().getActiveShell());
        columnProposal = columnProposals;
        sqlColumn = column;
        // The edit title is used when a column is passed in, the add title otherwise.
        title = column.map(c -> Messages.ColumnDialog_Title_Edit).orElse(Messages.ColumnDialog_Title_Add);
    }
    
    /* (non-Javadoc)
     * Set the dialog title.
     * @see org.eclipse.jface.dialogs.Dialog#configureShell(org.eclipse.swt.widgets.Shell)
     */
    @Override
    protected void configureShell(Shell newShell) {
        newShell.setText(title);
        super.configureShell(newShell);
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        // super.createDialogArea sets a GridLayout, which the cast relies on. The two columns hold
        // the label and the text field.
        Composite composite = (Composite) super.createDialogArea(parent);
        ((GridLayout)composite.getLayout()).numColumns = 2;
        ((GridLayout)composite.getLayout()).horizontalSpacing = 10;
        
        createSqlColumnTextWithLabel(composite);
        
        return composite;
    }
    
    /**
     * Create the sqlColumnText widget with label.
     * @param composite
     */
    private void createSqlColumnTextWithLabel(Composite composite) {
        Label sqlTableLabel = new Label(composite, SWT.NONE);
        sqlTableLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
        sqlTableLabel.setText(Messages.ColumnDialog__LabelText);

        sqlColumnText = new Text(composite, SWT.SINGLE | SWT.BORDER | SWT.LEFT);
        sqlColumnText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        // Every validation result switches the OK button. setOkEnabled ignores results that arrive
        // before the button exists.
        sqlColumnTextValidationProvider = new ControlValidationProvider(sqlColumnText, new NoEmptyStringValidator());
        sqlColumnTextValidationProvider.addValidationSideEffect(s -> setOkEnabled(s.isOK()));
        // When we have an SqlColumn (editing), display value (set after the validator, so it is validated):
        sqlColumnText.setText(sqlColumn
                .flatMap(SqlColumn::getValueColumn)
                .orElse(""));
        IContentProposalProvider proposalProvider = new ContainsProposalProvider(columnProposal);
        ContentProposalAdapter proposalAdapter =
                new ContentProposalAdapter(sqlColumnText, new TextContentAdapter(), proposalProvider, null, null);
        // Accepting a proposal replaces the whole text instead of inserting at the cursor.
        proposalAdapter.setProposalAcceptanceStyle(ContentProposalAdapter.PROPOSAL_REPLACE);
    }
    
    @Override
    protected void okPressed() {
        // Overridden to save the given input
        sqlColumn = Optional.of(new SqlColumn());
        // A new SqlColumn is always built, with only its name set. No other property of an edited
        // column is carried over.
        sqlColumn.ifPresent(column -> column.setName(sqlColumnText.getText()));
        super.okPressed();
    }
    
    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        // The OK button exists only after this call. A validation result reached before that is
        // applied below.
        super.createButtonsForButtonBar(parent);
        // Disable the OK button initially if the input is invalid:
        if (sqlColumnTextValidationProvider.lastValidationError()) {
            Button okButton = getButton(IDialogConstants.OK_ID);
            okButton.setEnabled(false);
        }
    }
    
    // To disable the OK button:
    public void setOkEnabled(boolean enabled) {
        // getButton returns null until the button bar has been created.
        Optional.ofNullable(getButton(IDialogConstants.OK_ID))
        .ifPresent(ok -> ok.setEnabled(enabled));
    }

    /*
     * Return the column with the entered name
     */
    public SqlColumn getSqlColumn() {
        // Call only after OK, or when editing. In add mode a cancelled dialog leaves this empty,
        // and get() throws NoSuchElementException.
        return sqlColumn.get();
    }
    
}
