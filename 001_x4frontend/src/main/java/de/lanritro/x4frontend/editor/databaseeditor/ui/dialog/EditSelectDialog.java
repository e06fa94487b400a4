/*
 * Passes the copies to NodeListDialog, which edits them with a ColumnOperator made from the data
 * source supplier. okPressed then wraps the final list in a new Select, and getNewSelect hands it
 * out.
 */
package de.lanritro.x4frontend.editor.databaseeditor.ui.dialog;

import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.editor.databaseeditor.model.database.DataSource;
import de.lanritro.x4frontend.editor.databaseeditor.model.sql.childNodes.SqlColumn;
import de.lanritro.x4frontend.editor.databaseeditor.model.sql.clauses.Select;
import de.lanritro.x4frontend.editor.databaseeditor.ui.supplier.ColumnOperator;

import java.util.ArrayList;
import java.util.Optional;
import java.util.function.Supplier;
import java.util.function.UnaryOperator;
import java.util.stream.Collectors;

/**
 * Edits the column list of a SELECT clause on name-only copies of its columns, so the clause
 * passed in stays unchanged. On OK a new Select holds the edited columns.
 */
public class EditSelectDialog extends NodeListDialog<SqlColumn> {
	private final Supplier<DataSource> dsSupplier;
	private Optional<Select> newSelect = Optional.empty();

	public EditSelectDialog(Select select, Supplier<DataSource> dsSupplier) {
		// A null select starts an empty list; each copy keeps only the name, so no other data of
		// the old columns carries over.
		super(Messages.EditSelectDialog_Title, Optional.ofNullable(select).map(Select::getSelectedColumns)
				.orElse(new ArrayList<>()).stream().map(old -> {
					SqlColumn column = new SqlColumn();
					column.setName(old.getName());
					return column;
				}).collect(Collectors.toCollection(ArrayList::new)), Messages.EditSelectDialog_AddButtonText,
				Messages.EditSelectDialog_EditButtonText, Messages.EditSelectDialog_DeleteButtonText);
		this.dsSupplier = dsSupplier;
	}

	@Override
	protected UnaryOperator<SqlColumn> getOperator() {
		return new ColumnOperator(dsSupplier);
	}

	@Override
	protected void okPressed() {
		Select select = new Select(null);
		select.setSelectedColumns(getNodes());
		// Parents are set after the list is handed over, so each column points at the Select that
		// holds it.
		getNodes().forEach(column -> column.setParent(Optional.of(select)));
		newSelect = Optional.of(select);
		// The result is stored before super.okPressed closes the dialog.
		super.okPressed();
	}

	/**
	 * Empty unless OK was pressed.
	 */
	public Optional<Select> getNewSelect() {
		return newSelect;
	}
}
