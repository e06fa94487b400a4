/*
 * Edits an INSERT target, made of a table name and a list of column names. apply copies the old
 * clause's column names into new SqlColumn objects and passes them, with the table name, to
 * EditInsertDialog. On OK it builds a new parentless Into whose columns and target table all have
 * it as parent, and cancel returns null.
 */
package de.lanritro.x4frontend.editor.databaseeditor.ui.supplier;

import de.lanritro.x4frontend.editor.databaseeditor.model.database.DataSource;
import de.lanritro.x4frontend.editor.databaseeditor.model.sql.childNodes.SqlColumn;
import de.lanritro.x4frontend.editor.databaseeditor.model.sql.childNodes.SqlTable;
import de.lanritro.x4frontend.editor.databaseeditor.model.sql.clauses.Into;
import de.lanritro.x4frontend.editor.databaseeditor.ui.dialog.EditInsertDialog;

import org.eclipse.jface.window.Window;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.function.Supplier;
import java.util.function.UnaryOperator;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class EditInsertOperator implements UnaryOperator<Into> {

    private Supplier<DataSource> dsSupplier;
    
    public EditInsertOperator(Supplier<DataSource> dsSupplier) {
        this.dsSupplier = dsSupplier;
    }

    /**
     * Opens a dialog to edit an INSERT Clause
     * @param into 
     */
    @Override
    public Into apply(Into into) {
        // Only names carry over; a null clause gives an empty, mutable ArrayList.
        List<SqlColumn> insertColumnList = Optional.ofNullable(into)
                .map(Into::getIntoColumns)
                .map(Collection::stream)
                .orElse(Stream.empty())
                .map(SqlColumn::getName)
                .map(name -> {
                    SqlColumn newColumn = new SqlColumn();
                    newColumn.setName(name);
                    return newColumn;
                })
                .collect(Collectors.toCollection(ArrayList::new));
        // A missing clause and a missing target table both become the empty string, which the
        // dialog receives as its starting table name.
        String intoTableName = Optional.ofNullable(into)
                .flatMap(Into::getInto)
                .map(SqlTable::getName)
                .orElse("");
        EditInsertDialog dialog = new EditInsertDialog(intoTableName, insertColumnList, dsSupplier);
        if (dialog.open() == Window.OK) {
            Into newInsert = new Into(null);
            // One Optional is shared as the parent of every column and of the target table.
            Optional<Into> insertOpt = Optional.of(newInsert);
            newInsert.setIntoColumns(dialog.getIntoColumns());
            newInsert.getIntoColumns().forEach(column -> column.setParent(insertOpt));
            
            // A new target SqlTable is created on every OK, whatever name the dialog returns.
            SqlTable newInsertIntoTable = new SqlTable();
            newInsertIntoTable.setName(dialog.getIntoTableName());
            newInsertIntoTable.setParent(insertOpt);
            newInsert.setInto(Optional.of(newInsertIntoTable));
            
            return newInsert;
        }
        return null;
    }

}
