/*
 * Edits a WHERE clause as free text: the old clause's where string seeds WhereDialog, and OK
 * yields a new parentless Where.
 */
package de.lanritro.x4frontend.editor.databaseeditor.ui.supplier;

import de.lanritro.x4frontend.editor.databaseeditor.model.sql.clauses.Where;
import de.lanritro.x4frontend.editor.databaseeditor.ui.dialog.WhereDialog;

import org.eclipse.jface.window.Window;

import java.util.Optional;
import java.util.function.UnaryOperator;

public class EditWhereOperator implements UnaryOperator<Where> {

	/**
	 * Opens a dialog to edit the WHERE Clause
	 * @param where
	 */
	@Override
	public Where apply(Where where) {
	    WhereDialog dialog = new WhereDialog(Optional.ofNullable(where).map(Where::getWhereString));
	    if (dialog.open() == Window.OK) {
	        Where newWhere = new Where(null);
	        // If the dialog returns no string, the new Where keeps its default where string;
	        // cancel returns null.
	        dialog.getWhereString().ifPresent(newWhere::setWhereString);
	        return newWhere;
	    }
	    return null;
	}
}
