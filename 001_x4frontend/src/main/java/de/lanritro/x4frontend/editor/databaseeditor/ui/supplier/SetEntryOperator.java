/*
 * Adds or edits one SET entry through SetEntryDialog, proposing the qualified name of every column
 * of every table in every schema of the current data source. The old entry, possibly null, is
 * passed to the dialog as is. OK returns the dialog's entry, and cancel returns null.
 */
package de.lanritro.x4frontend.editor.databaseeditor.ui.supplier;

import de.lanritro.x4frontend.editor.databaseeditor.model.database.Column;
import de.lanritro.x4frontend.editor.databaseeditor.model.database.DataSource;
import de.lanritro.x4frontend.editor.databaseeditor.model.sql.childNodes.SetEntry;
import de.lanritro.x4frontend.editor.databaseeditor.ui.dialog.SetEntryDialog;

import org.eclipse.jface.window.Window;

import java.util.function.Supplier;
import java.util.function.UnaryOperator;

public class SetEntryOperator implements UnaryOperator<SetEntry> {
    private Supplier<DataSource> dsSupplier;

    public SetEntryOperator(Supplier<DataSource> dsSupplier) {
        this.dsSupplier = dsSupplier;
    }

    /**
     * Opens a dialog to add or edit a SET entry, proposing columns from the Datasource
     * @param oldSetEntry 
     */
    @Override
    public SetEntry apply(SetEntry oldSetEntry) {
        DataSource ds = dsSupplier.get();
        String[] columnProposals = new String[0];
        // A missing data source leaves the proposal list empty rather than failing.
        if (ds != null) {
            columnProposals = ds.getChildren().stream()
                    .flatMap(schema -> schema.getChildren().stream())
                    .flatMap(table -> table.getChildren().stream())
                    .map(Column::getQualifiedName)
                    .toArray(i -> new String[i]);
        }
        // Unlike the column and table operators, this passes the old entry directly instead of
        // wrapping it in an Optional.
        SetEntryDialog dialog = new SetEntryDialog(columnProposals, oldSetEntry);
        if (dialog.open() == Window.OK) return dialog.getSetEntry();
        return null;
    }

}
