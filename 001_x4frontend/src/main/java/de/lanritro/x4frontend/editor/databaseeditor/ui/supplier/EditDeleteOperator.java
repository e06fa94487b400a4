/*
 * Edits the FROM table of a DELETE clause through TableDialog, which is offered the qualified name
 * of every table in every schema of the current data source. The old clause is not modified here:
 * its table name is copied into a new SqlTable for the dialog. On OK a new parentless Delete is
 * built around the chosen table, and cancel returns null.
 */
package de.lanritro.x4frontend.editor.databaseeditor.ui.supplier;

import de.lanritro.x4frontend.editor.databaseeditor.model.database.DataSource;
import de.lanritro.x4frontend.editor.databaseeditor.model.database.Table;
import de.lanritro.x4frontend.editor.databaseeditor.model.sql.childNodes.SqlTable;
import de.lanritro.x4frontend.editor.databaseeditor.model.sql.clauses.Delete;
import de.lanritro.x4frontend.editor.databaseeditor.ui.dialog.TableDialog;

import org.eclipse.jface.window.Window;

import java.util.Optional;
import java.util.function.Supplier;
import java.util.function.UnaryOperator;

public class EditDeleteOperator implements UnaryOperator<Delete> {

    private Supplier<DataSource> dsSupplier;
    
    public EditDeleteOperator(Supplier<DataSource> dsSupplier) {
        this.dsSupplier = dsSupplier;
    }
    
    /**
     * Opens a dialog to edit the FROM table of a DELETE Clause
     * @param oldDelete 
     */
    @Override
    public Delete apply(Delete oldDelete) {
        DataSource ds = dsSupplier.get();
        String[] tableProposals = new String[0];
        // Without a data source the dialog still opens, just with an empty proposal list.
        if (ds != null) {
            tableProposals = ds.getChildren().stream()
                    .flatMap(schema -> schema.getChildren().stream())
                    .map(Table::getQualifiedName)
                    .toArray(i -> new String[i]);
        }
        // A null clause, or one without a FROM table, gives an empty Optional, so the dialog
        // starts blank.
        Optional<SqlTable> tableOpt = Optional.ofNullable(oldDelete)
                .flatMap(Delete::getDeleteFrom)
                .map(SqlTable::getName)
                .map(name -> {
                SqlTable newTable = new SqlTable();
                newTable.setName(name);
                return newTable;
            });
        TableDialog dialog = new TableDialog("Edit FROM", tableOpt, tableProposals);

         if (dialog.open() == Window.OK) {
            Delete newDelete = new Delete(null);
            newDelete.setDeleteFrom(Optional.of(dialog.getSqlTable()));
            // The chosen table gets the new Delete as its parent; the Delete itself is not
            // attached to any statement here.
            newDelete.getDeleteFrom().ifPresent(table -> table.setParent(Optional.of(newDelete)));
            return newDelete;
         }
         return null;
    }

}
