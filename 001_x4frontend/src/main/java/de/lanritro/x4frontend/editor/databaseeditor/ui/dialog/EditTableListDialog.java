/*
 * A NodeListDialog over SqlTable entries whose editing steps use a TableOperator made from the
 * data source supplier; getTableList returns the list being edited.
 */
package de.lanritro.x4frontend.editor.databaseeditor.ui.dialog;

import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.editor.databaseeditor.model.database.DataSource;
import de.lanritro.x4frontend.editor.databaseeditor.model.sql.childNodes.SqlTable;
import de.lanritro.x4frontend.editor.databaseeditor.ui.supplier.TableOperator;

import java.util.List;
import java.util.function.Supplier;
import java.util.function.UnaryOperator;

/**
 * Edits the table list of a FROM or UPDATE clause. The list passed in is changed in place, also
 * when the dialog is cancelled; the tables are proposed from the data source.
 */
public class EditTableListDialog extends NodeListDialog<SqlTable> {
	private final Supplier<DataSource> dsSupplier;

	/**
	 * Callers that must keep the original list on cancel have to pass a copy.
	 */
	public EditTableListDialog(String title, List<SqlTable> tableList, Supplier<DataSource> dsSupplier) {
		super(title, tableList, Messages.EditTableListDialog_AddButtonText, Messages.EditTableListDialog_EditButtonText,
				Messages.EditTableListDialog_DeleteButtonText);
		this.dsSupplier = dsSupplier;
	}

	@Override
	protected UnaryOperator<SqlTable> getOperator() {
		// A new operator is made on each call and holds the supplier rather than a data source.
		return new TableOperator(dsSupplier);
	}

	public List<SqlTable> getTableList() {
		return getNodes();
	}
}
