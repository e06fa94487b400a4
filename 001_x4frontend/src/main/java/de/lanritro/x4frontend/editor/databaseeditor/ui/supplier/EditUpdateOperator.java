/*
 * Edits the table list of an UPDATE clause with the same EditTableListDialog used for FROM, titled
 * "Edit UPDATE". Old table names are copied into fresh SqlTable objects. On OK the dialog's list
 * becomes the tables of a new parentless Update, each table re-parented to it, and cancel returns
 * null.
 */
package de.lanritro.x4frontend.editor.databaseeditor.ui.supplier;

import de.lanritro.x4frontend.editor.databaseeditor.model.database.DataSource;
import de.lanritro.x4frontend.editor.databaseeditor.model.sql.childNodes.SqlTable;
import de.lanritro.x4frontend.editor.databaseeditor.model.sql.clauses.Update;
import de.lanritro.x4frontend.editor.databaseeditor.ui.dialog.EditTableListDialog;

import org.eclipse.jface.window.Window;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.function.Supplier;
import java.util.function.UnaryOperator;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class EditUpdateOperator implements UnaryOperator<Update> {

    private Supplier<DataSource> dsSupplier;
    
    public EditUpdateOperator(Supplier<DataSource> dsSupplier) {
        this.dsSupplier = dsSupplier;
    }
    
    /**
     * Opens a dialog to edit an UPDATE Clause
     * @param oldUpdate 
     */
    @Override
    public Update apply(Update oldUpdate) {
        // A null clause starts the dialog with an empty, mutable list; only names carry over, not
        // parents.
        List<SqlTable> tableList = Optional.ofNullable(oldUpdate)
                .map(Update::getUpdateTables)
                .map(Collection::stream)
                .orElse(Stream.empty())
                .map(oldTable -> {
                    SqlTable newTable = new SqlTable();
                    newTable.setName(oldTable.getName());
                    return newTable;
                })
                .collect(Collectors.toCollection(ArrayList::new));
        EditTableListDialog dialog = new EditTableListDialog("Edit UPDATE", tableList, dsSupplier);
        if (dialog.open() == Window.OK) {
            Update newUpdate = new Update(null);
            newUpdate.setUpdateTables(dialog.getTableList());
            // Each returned table gets the new Update as parent; the Update itself stays
            // unattached to any statement here.
            newUpdate.getUpdateTables().forEach(table -> table.setParent(Optional.of(newUpdate)));
            return newUpdate;
        }
        return null;
    }
    
    
}
