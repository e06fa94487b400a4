/*
 * Creates or edits a named prepared statement through NamedPreparedStatementDialog. On OK a new
 * statement takes the result tag, time zone and date format from the dialog. An edited statement
 * carries over the old one's row sets and SQL list, while a brand-new one gets its initial row set
 * and row built here. Cancel returns null.
 */
package de.lanritro.x4frontend.editor.databaseeditor.ui.supplier;

import de.lanritro.x4frontend.editor.databaseeditor.model.statements.NamedPreparedStatement;
import de.lanritro.x4frontend.editor.databaseeditor.model.statements.Row;
import de.lanritro.x4frontend.editor.databaseeditor.model.statements.RowSet;
import de.lanritro.x4frontend.editor.databaseeditor.ui.dialog.NamedPreparedStatementDialog;

import org.eclipse.jface.window.Window;

import java.util.Optional;
import java.util.function.UnaryOperator;

public class NamedPreparedStatementOperator implements UnaryOperator<NamedPreparedStatement> {

	@Override
	public NamedPreparedStatement apply(NamedPreparedStatement oldStatement) {
		NamedPreparedStatementDialog dialog = new NamedPreparedStatementDialog(Optional.ofNullable(oldStatement));
		if (dialog.open() == Window.OK) {
			NamedPreparedStatement newStatement = new NamedPreparedStatement();
			// The result tag is read with get(), which throws if the dialog reports no tag after
			// OK.
			newStatement.setResulttag(dialog.getResultTag().get());
			newStatement.setTimezone(dialog.getTimeZone().orElse(null));
			newStatement.setFormat(dialog.getDateFormat().orElse(null));
			if (oldStatement != null) {
				newStatement.setRowSets(oldStatement.getRowSets());
				newStatement.setSqlList(oldStatement.getSqlList());
			} else {
				// a new statement starts with one row set holding one row
				RowSet newRowset = new RowSet();
				Row newRow = new Row();
				// Parent and child links are set in both directions at each level, from the
				// statement down to the row.
				newRowset.setParent(Optional.of(newStatement));
				newRow.setParent(Optional.of(newRowset));
				newRowset.addChild(Optional.of(newRow));
				newStatement.addChild(Optional.of(newRowset));
			}
			return newStatement;
		}
		return null;
	}

}
