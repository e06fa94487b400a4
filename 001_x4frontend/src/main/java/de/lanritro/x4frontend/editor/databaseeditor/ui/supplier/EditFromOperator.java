/*
 * Edits the table list of a FROM clause. apply copies each existing table name into a fresh
 * SqlTable, lets EditTableListDialog edit that list with the data source supplier passed through,
 * and on OK wraps the dialog's list in a new parentless From. Each table in that list is
 * re-parented to it, and cancel returns null.
 */
package de.lanritro.x4frontend.editor.databaseeditor.ui.supplier;

import de.lanritro.x4frontend.editor.databaseeditor.model.database.DataSource;
import de.lanritro.x4frontend.editor.databaseeditor.model.sql.childNodes.SqlTable;
import de.lanritro.x4frontend.editor.databaseeditor.model.sql.clauses.From;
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

public class EditFromOperator implements UnaryOperator<From> {

	private Supplier<DataSource> dsSupplier;
	
	public EditFromOperator(Supplier<DataSource> dsSupplier) {
		this.dsSupplier = dsSupplier;
	}
	
	/**
	 * Opens a dialog to edit the FROM Clause
	 * @param oldFrom 
	 */
	@Override
	public From apply(From oldFrom) {
	    // Only names are copied, so the dialog works on new objects rather than the old clause's
	    // tables; a null clause yields an empty, mutable ArrayList.
	    List<SqlTable> tableList = Optional.ofNullable(oldFrom)
	            .map(From::getFromTables)
	            .map(Collection::stream)
	            .orElse(Stream.empty())
	            .map(oldTable -> {
	                SqlTable newTable = new SqlTable();
	                newTable.setName(oldTable.getName());
	                return newTable;
	            })
	            .collect(Collectors.toCollection(ArrayList::new));
	    EditTableListDialog dialog = new EditTableListDialog("Edit FROM", tableList, dsSupplier);
		if (dialog.open() == Window.OK) {
	        // The From gets a null parent; this method does not attach it to any statement.
	        From newFrom = new From(null);
            newFrom.setFromTables(dialog.getTableList());
            newFrom.getFromTables().forEach(table -> table.setParent(Optional.of(newFrom)));
            return newFrom;
		}
    	return null;
	}

}
