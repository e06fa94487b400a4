/*
 * Modal dialog for an INSERT statement's target table and columns. It has a text field for the
 * table name, validated as non-empty and offering the qualified names of all tables in the data
 * source as proposals, plus a column list with add, edit and delete buttons. Column changes go
 * straight into the list passed to the constructor, while the table name is copied from the text
 * field only when OK is pressed. Adding and editing delegate to InsertColumnOperator, which
 * receives the schema and table split from the current text. The OK button follows the validator's
 * result.
 */
package de.lanritro.x4frontend.editor.databaseeditor.ui.dialog;

import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.editor.databaseeditor.model.database.DataSource;
import de.lanritro.x4frontend.editor.databaseeditor.model.database.Table;
import de.lanritro.x4frontend.editor.databaseeditor.model.sql.childNodes.SqlColumn;
import de.lanritro.x4frontend.editor.databaseeditor.provider.ContainsProposalProvider;
import de.lanritro.x4frontend.editor.databaseeditor.ui.supplier.InsertColumnOperator;
import de.lanritro.x4frontend.editor.databaseeditor.ui.validator.ControlValidationProvider;
import de.lanritro.x4frontend.editor.databaseeditor.ui.validator.NoEmptyStringValidator;
import de.lanritro.x4frontend.util.Utils;

import java.util.List;
import java.util.Optional;
import java.util.function.Supplier;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.fieldassist.ContentProposalAdapter;
import org.eclipse.jface.fieldassist.IContentProposalProvider;
import org.eclipse.jface.fieldassist.TextContentAdapter;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * The Dialog for editing Insert Clauses.
 * Shows a text field for the InsertInto and a list of the insert columns.
 */
public class EditInsertDialog extends Dialog {

    // The title of the dialog
    private String title = Messages.EditInsertDialog_Title;

    // The edited table of INSERT INTO
    private String insertIntoTable;

    // The edited list of Insert columns
    private List<SqlColumn> insertColumnList;

    // The viewer for the columns
    private ListViewer columnListViewer;

    // Supplier for the DataSource
    private Supplier<DataSource> dsSupplier;

    /**
     * Created in createInsertIntoTableTextWithLabel(); okPressed() and both extract methods read
     * it, so they only work once the dialog area exists.
     */
    private Text insertIntoTableText;

    /**
     * Checks insertIntoTableText for non-empty input; its last result decides whether OK starts
     * out disabled.
     */
    private ControlValidationProvider insertIntoTableValidationProvider;


    /**
     * Constructor.
     * @param insertIntoTable The table name of the INSERT INTO.
     * @param insertColumnList The columns of the INSERT INTO.
     * @param dsSupplier Supplier for the DataSource used for proposals.
     */
    public EditInsertDialog(String insertIntoTable, List<SqlColumn> insertColumnList, Supplier<DataSource> dsSupplier) {
        // Display.getCurrent() is non-null only on the UI thread, so the dialog must be built
        // there.
        super(Display.getCurrent().getActiveShell());
        this.insertIntoTable = insertIntoTable;
        // Kept by reference: the add, edit and delete buttons change this same list, so the caller
        // sees those changes even if the dialog is cancelled.
        this.insertColumnList = insertColumnList;
        this.dsSupplier = dsSupplier;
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
        // Two grid columns: the label and text field fill the first row, and the column group
        // spans both columns below.
        Composite composite = (Composite) super.createDialogArea(parent);
        ((GridLayout)composite.getLayout()).numColumns = 2;
        ((GridLayout)composite.getLayout()).makeColumnsEqualWidth = false;

        createInsertIntoTableTextWithLabel(composite);

        Group columnGroup = new Group(composite, SWT.NONE);
        GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
        gridData.horizontalSpan = 2;
        columnGroup.setLayoutData(gridData);
        columnGroup.setLayout(new GridLayout(2, false));
        columnGroup.setText(Messages.EditInsertDialog_GroupText);

        // the viewer for the columns:
        columnListViewer = new ListViewer(columnGroup);
        gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
        // Preferred size of the list in pixels before the dialog is resized.
        gridData.widthHint = 180;
        gridData.heightHint = 200;
        columnListViewer.getControl().setLayoutData(gridData);

        // ArrayContentProvider accepts the List input and shows one row per element in list order.
        columnListViewer.setContentProvider(ArrayContentProvider.getInstance());
        columnListViewer.setLabelProvider(new LabelProvider(){
            @Override
            public String getText(Object element) {
                return Utils.castedOptionalOfNullable(SqlColumn.class, element)
                        .map(SqlColumn::getName)
                        .orElse(null);
            }
        });

        // The viewer reads insertColumnList itself, so each refresh() below rebuilds the rows from
        // the list's current contents and order.
        columnListViewer.setInput(insertColumnList);

        // Composite with add,edit and delete button:
        Composite buttonComp = new Composite(columnGroup, SWT.NONE);
        buttonComp.setLayoutData(new GridData(SWT.RIGHT, SWT.FILL, false, true));
        buttonComp.setLayout(new GridLayout(1, false));

        // add button:
        Button addButton = new Button(buttonComp, SWT.PUSH);
        addButton.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
        addButton.setText(Messages.EditInsertDialog_AddButtonText);
        addButton.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                // Schema and table are taken from the text as it is now, not from the value given
                // at construction.
                Optional<String> tableSchema = extractTableSchema();
                Optional<String> tableName = extractTableName();
                // apply(null) asks for a brand-new column; a null result adds nothing.
                SqlColumn newColumn = new InsertColumnOperator(dsSupplier, tableSchema, tableName).apply(null);
                if (newColumn != null) {
                    insertColumnList.add(newColumn);
                    columnListViewer.add(newColumn);
                    columnListViewer.refresh();
                }
            }
        });

        // edit button:
        Button editButton = new Button(buttonComp, SWT.PUSH);
        editButton.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
        editButton.setText(Messages.EditInsertDialog_EditButtonText);
        editButton.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                Object object = columnListViewer.getStructuredSelection().getFirstElement();
                if (object instanceof SqlColumn) {
                    SqlColumn oldColumn = (SqlColumn)object;
                    Optional<String> tableSchema = extractTableSchema();
                    Optional<String> tableName = extractTableName();
                    // The operator receives the selected column and returns its replacement, or
                    // null to leave the list unchanged.
                    SqlColumn newColumn = new InsertColumnOperator(dsSupplier, tableSchema, tableName).apply(oldColumn);
                    if (newColumn != null) {
                        // Swaps in place. For [a, b, c], editing b into b2: add at index 1 gives
                        // [a, b2, b, c], then remove(b) gives [a, b2, c]. indexOf is non-negative
                        // because the selection comes from this list.
                        int oldIndex = insertColumnList.indexOf(oldColumn);
                        insertColumnList.add(oldIndex, newColumn);
                        insertColumnList.remove(oldColumn);
                        columnListViewer.remove(oldColumn);
                        // add() appends the row at the end, but refresh() then rebuilds the rows
                        // from the list, so the new column shows at the old one's position.
                        columnListViewer.add(newColumn);
                        columnListViewer.refresh();
                    }
                }
            }
        });

        // delete button
        Button deleteButton = new Button(buttonComp, SWT.PUSH);
        deleteButton.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
        deleteButton.setText(Messages.EditInsertDialog_DeleteButtonText);

        deleteButton.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                Object object = columnListViewer.getStructuredSelection().getFirstElement();
                // With no selection or a non-column element, the button does nothing.
                if (object instanceof SqlColumn) {
                    SqlColumn column = (SqlColumn)object;
                    // Removes the first element equal to the selected column from the list, and
                    // its row from the viewer.
                    insertColumnList.remove(column);
                    columnListViewer.remove(column);
                    columnListViewer.refresh();
                }
            }
        });

        return composite;
    }

    /**
     * Create the insertIntoTextWidged with label.
     * @param composite
     */
    private void createInsertIntoTableTextWithLabel(Composite composite) {

        Label insertIntoLabel = new Label(composite, SWT.NONE);
        insertIntoLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
        insertIntoLabel.setText(Messages.EditInsertDialog_TableLabelText);

        insertIntoTableText = new Text(composite, SWT.SINGLE | SWT.BORDER | SWT.LEFT);
        insertIntoTableText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

        // Registered before setText below, so setting the initial value already goes through the
        // validator and can disable OK.
        insertIntoTableValidationProvider = new ControlValidationProvider(insertIntoTableText, new NoEmptyStringValidator());
        insertIntoTableValidationProvider.addValidationSideEffect(s -> setOkEnabled(s.isOK()));
        // SWT's Text.setText rejects null, so insertIntoTable must not be null.
        insertIntoTableText.setText(insertIntoTable);

        DataSource ds = dsSupplier.get();
        // Stays empty when the supplier yields no data source, leaving the field without
        // proposals.
        String[] columnProposals = new String[0];
        if (ds != null) {
            // Collects the qualified name of every table in every schema of the data source.
            columnProposals = ds.getChildren().stream()
                    .flatMap(schema -> schema.getChildren().stream())
                    .map(Table::getQualifiedName)
                    .toArray(String[]::new);
        }
        
        IContentProposalProvider proposalProvider = new ContainsProposalProvider(columnProposals);
        ContentProposalAdapter proposalAdapter =
                new ContentProposalAdapter(insertIntoTableText, new TextContentAdapter(), proposalProvider, null, null);
        // PROPOSAL_REPLACE makes an accepted proposal replace the whole text instead of being
        // inserted at the cursor.
        proposalAdapter.setProposalAcceptanceStyle(ContentProposalAdapter.PROPOSAL_REPLACE);
    }

    @Override
    protected void okPressed() {
        // Overridden to save the given input
        insertIntoTable = insertIntoTableText.getText(); 
        // Only the table name needs copying, because the text widget is disposed once the dialog
        // closes; the column list was already changed by the buttons.
        super.okPressed();
    }

    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        // The validator first ran in createDialogArea, before the button bar existed, when
        // setOkEnabled found no OK button; so its last result is applied here.
        super.createButtonsForButtonBar(parent);
        // Disable the OK button initially if the input is invalid:
        if (insertIntoTableValidationProvider.lastValidationError()) {
            Button okButton = getButton(IDialogConstants.OK_ID);
            okButton.setEnabled(false);
        }
    }

    // To disable the OK button:
    public void setOkEnabled(boolean enabled) {
        // getButton returns null until the button bar is created, which is the case during the
        // initial validation.
        Optional.ofNullable(getButton(IDialogConstants.OK_ID))
        .ifPresent(ok -> ok.setEnabled(enabled));
    }

    /**
     * @return The columns of the INSERT INTO
     */
    public List<SqlColumn> getIntoColumns() {
        // The same list object that was passed to the constructor.
        return insertColumnList;
    }
    
    public String getIntoTableName() {
        // Holds the constructor value until OK is pressed, then the text field's content.
        return insertIntoTable;
    }
    
    /**
     * Text counts as qualified if it has at least one character on both sides of a dot.
     * "sales.orders" gives "orders" and "a.b.c" gives "b", while "orders" or ".orders" is returned
     * whole.
     */
    private Optional<String> extractTableName() {
        // If the text is qualified with a schema, use the part after it:
        Optional<String> tableName = Optional.of(insertIntoTableText.getText())
                .filter(s -> s.matches(".+\\..+"))
                .map(s -> s.split("\\.")[1]);
        
        if (tableName.isPresent()) {
            return tableName;
        }
        
        return Optional.of(insertIntoTableText.getText());
    }
    
    private Optional<String> extractTableSchema() {
        // Uses the same test as extractTableName: "sales.orders" gives "sales", while unqualified
        // text gives an empty Optional.
        return Optional.of(insertIntoTableText.getText())
                .filter(s -> s.matches(".+\\..+"))
                .map(s -> s.split("\\.")[0]);
    }
}
