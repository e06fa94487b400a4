package de.lanritro.x4frontend.editor.databaseeditor.ui.supplier;

import de.lanritro.x4frontend.editor.databaseeditor.model.database.DataSource;
import de.lanritro.x4frontend.editor.databaseeditor.model.database.Table;
import de.lanritro.x4frontend.editor.databaseeditor.model.sql.childNodes.SqlTable;
import de.lanritro.x4frontend.editor.databaseeditor.ui.dialog.TableDialog;

import org.eclipse.jface.window.Window;

import java.util.Optional;
import java.util.function.Supplier;
import java.util.function.UnaryOperator;

/**
 * Editor for a single table. Returns the dialog's table on OK and null on cancel.
 */
public class TableOperator implements UnaryOperator<SqlTable> {
    private Supplier<DataSource> dsSupplier;

    public TableOperator(Supplier<DataSource> dsSupplier) {
        this.dsSupplier = dsSupplier;
    }
    /**
     * Opens a dialog to add or edit a table propose values from Datasource
     * @param table the existing table to edit , null if new table is to add
     * @return table
     */
    @Override
    public SqlTable apply(SqlTable table) {
        DataSource ds = dsSupplier.get();
        String[] tableProposals = new String[0];
        if (ds != null) {
            // Proposals are the qualified names of every table in every schema, read from the
            // supplier on each call. Without a data source the list is empty.
            tableProposals = ds.getChildren().stream()
                    .flatMap(schema -> schema.getChildren().stream())
                    .map(Table::getQualifiedName)
                    .toArray(i -> new String[i]);
        }
        TableDialog dialog = new TableDialog(Optional.ofNullable(table), tableProposals);
        if (dialog.open() == Window.OK) return dialog.getSqlTable();
        return null;
    }
}
