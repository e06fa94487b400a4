package de.lanritro.x4frontend.editor.databaseeditor.ui.supplier;

import de.lanritro.x4frontend.editor.databaseeditor.model.database.Column;
import de.lanritro.x4frontend.editor.databaseeditor.model.database.DataSource;
import de.lanritro.x4frontend.editor.databaseeditor.model.sql.childNodes.SqlColumn;
import de.lanritro.x4frontend.editor.databaseeditor.ui.dialog.ColumnDialog;

import org.eclipse.jface.window.Window;

import java.util.Optional;
import java.util.function.Supplier;
import java.util.function.UnaryOperator;

/**
 * Dialog-backed editor for one column. The returned column replaces the input, and null means the
 * dialog was cancelled.
 */
public class ColumnOperator implements UnaryOperator<SqlColumn> {
	private Supplier<DataSource> dsSupplier;

	public ColumnOperator(Supplier<DataSource> dsSupplier) {
		this.dsSupplier = dsSupplier;
	}

	/**
	 * Opens a dialog to add or edit a column propose values from Datasource
	 * @param column the existing column to edit , null if new column is to add
	 * @return column
	 */
	@Override
	public SqlColumn apply(SqlColumn column) {
	    DataSource ds = dsSupplier.get();
	    String[] columnProposals = new String[0];
	    if (ds != null) {
	        // Proposals are the qualified names of every column of every table in every schema.
	        // Without a data source the dialog gets an empty array.
	        columnProposals = ds.getChildren().stream()
	                .flatMap(schema -> schema.getChildren().stream())
	                .flatMap(table -> table.getChildren().stream())
	                .map(Column::getQualifiedName)
	                .toArray(i -> new String[i]);
	    }
	    ColumnDialog dialog = new ColumnDialog(columnProposals, Optional.ofNullable(column));
		if (dialog.open() == Window.OK) return dialog.getSqlColumn();
	    return null;
	}
}
