/*
 * Builds a fresh DELETE statement skeleton on each call: a SQLStatement typed DELETE that holds an
 * empty Delete clause followed by an empty Where clause, both constructed with the statement as
 * parent.
 */
package de.lanritro.x4frontend.editor.databaseeditor.ui.supplier;

import de.lanritro.x4frontend.editor.databaseeditor.model.sql.clauses.Delete;
import de.lanritro.x4frontend.editor.databaseeditor.model.sql.clauses.Where;
import de.lanritro.x4frontend.editor.databaseeditor.model.statements.SQLStatement;

import java.util.Optional;
import java.util.function.Supplier;

public class DeleteStatementSupplier implements Supplier<SQLStatement> {

	@Override
	public SQLStatement get() {
		SQLStatement statement = new SQLStatement();
		statement.setStatementType(SQLStatement.StatementType.DELETE);
	
		Delete delete = new Delete(statement);
		statement.addChild(Optional.of(delete));
		
		Where where = new Where(statement);
		statement.addChild(Optional.of(where));
				
		return statement;
	}

}
