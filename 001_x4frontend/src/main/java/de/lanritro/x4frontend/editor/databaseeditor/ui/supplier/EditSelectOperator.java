/*
 * Opens EditSelectDialog on the given SELECT clause, passing the data source supplier through, and
 * returns the dialog's new clause on OK.
 */
package de.lanritro.x4frontend.editor.databaseeditor.ui.supplier;

import de.lanritro.x4frontend.editor.databaseeditor.model.database.DataSource;
import de.lanritro.x4frontend.editor.databaseeditor.model.sql.clauses.Select;
import de.lanritro.x4frontend.editor.databaseeditor.ui.dialog.EditSelectDialog;

import org.eclipse.jface.window.Window;

import java.util.function.Supplier;
import java.util.function.UnaryOperator;

public class EditSelectOperator implements UnaryOperator<Select> {

	private Supplier<DataSource> dsSupplier;
	
	public EditSelectOperator(Supplier<DataSource> dsSupplier) {
        this.dsSupplier = dsSupplier;
    }
	
	/**
	 * Opens a dialog to edit the SELECT Clause
	 * @param select
	 */
	@Override
	public Select apply(Select select) {
	    EditSelectDialog dialog = new EditSelectDialog(select, dsSupplier);
		// An OK that yields no new clause is treated like cancel and returns null.
		if (dialog.open() == Window.OK) return dialog.getNewSelect().orElse(null);
		return null;
	}

}
