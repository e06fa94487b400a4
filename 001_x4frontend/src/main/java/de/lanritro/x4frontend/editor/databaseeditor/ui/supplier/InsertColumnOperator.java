/*
 * Adds or edits one INSERT column through ColumnDialog, proposing only the columns of one known
 * table. The target table comes either as separate schema and table names or from an Into clause's
 * qualified table name. Proposals appear only when a data source exists and both names are known;
 * otherwise the dialog opens with none. OK returns the dialog's column, and cancel returns null.
 */
package de.lanritro.x4frontend.editor.databaseeditor.ui.supplier;

import de.lanritro.x4frontend.editor.databaseeditor.model.database.Column;
import de.lanritro.x4frontend.editor.databaseeditor.model.database.DataSource;
import de.lanritro.x4frontend.editor.databaseeditor.model.sql.childNodes.SqlColumn;
import de.lanritro.x4frontend.editor.databaseeditor.model.sql.childNodes.SqlTable;
import de.lanritro.x4frontend.editor.databaseeditor.model.sql.clauses.Into;
import de.lanritro.x4frontend.editor.databaseeditor.ui.dialog.ColumnDialog;
import de.lanritro.x4frontend.util.Utils;

import org.eclipse.jface.window.Window;

import java.util.Optional;
import java.util.function.Supplier;
import java.util.function.UnaryOperator;

public class InsertColumnOperator implements UnaryOperator<SqlColumn> {
	private Supplier<DataSource> dsSupplier;
	private Optional<String> tableSchema = Optional.empty();
	private Optional<String> tableName = Optional.empty();

	public InsertColumnOperator(Supplier<DataSource> dsSupplier, Optional<String> tableSchema, Optional<String> tableName) {
		this.dsSupplier = dsSupplier;
		// Empty strings count as absent, so an empty schema or table name switches proposals off.
		this.tableSchema = tableSchema.filter(Utils.not(String::isEmpty));
		this.tableName =  tableName.filter(Utils.not(String::isEmpty));
	}
	
	public InsertColumnOperator(Supplier<DataSource> dsSupplier, Optional<Into> into) {
        this.dsSupplier = dsSupplier;
        // An empty Optional leaves both names at their empty defaults.
        if (into.isPresent()) {
            Optional<String> qTableName = into
                .flatMap(Into::getInto)
                .map(SqlTable::getName);
            // The name needs text on both sides of a dot: "sales.orders" gives schema "sales" and
            // table "orders", while a plain "orders" leaves both empty. With more dots, as in
            // "a.b.c", only "a" and "b" are used.
            this.tableSchema = qTableName
                .filter(s -> s.matches(".+\\..+"))
                .map(s -> s.split("\\.")[0])
                .filter(Utils.not(String::isEmpty));
            this.tableName = qTableName
                .filter(s -> s.matches(".+\\..+"))
                .map(s -> s.split("\\.")[1])
                .filter(Utils.not(String::isEmpty));
        }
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
        // Schema and table are matched by exact, case-sensitive name, and the proposals are bare
        // column names, not qualified ones.
        if (ds != null && this.tableName.isPresent() && this.tableSchema.isPresent()) {
            columnProposals = ds.getChildren().stream()
                    .filter(schema -> schema.getName().equals(this.tableSchema.get()))
                    .flatMap(schema -> schema.getChildren().stream())
                    .filter(table -> table.getName().equals(this.tableName.get()))
                    .flatMap(table -> table.getChildren().stream())
                    .map(Column::getColumnName)
                    .toArray(i -> new String[i]);
        }
	    ColumnDialog dialog = new ColumnDialog(columnProposals, Optional.ofNullable(column));
		if (dialog.open() == Window.OK) return dialog.getSqlColumn();
	    return null;
	}
}
