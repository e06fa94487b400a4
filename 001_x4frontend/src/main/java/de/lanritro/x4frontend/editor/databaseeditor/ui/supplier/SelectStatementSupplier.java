/*
 * Though typed as a UnaryOperator, apply ignores its argument and builds a fresh statement on
 * every call. It adds the clauses in the order SELECT, FROM, WHERE, each with the new statement as
 * its parent.
 */
package de.lanritro.x4frontend.editor.databaseeditor.ui.supplier;

import de.lanritro.x4frontend.editor.databaseeditor.model.sql.clauses.From;
import de.lanritro.x4frontend.editor.databaseeditor.model.sql.clauses.Select;
import de.lanritro.x4frontend.editor.databaseeditor.model.sql.clauses.Where;
import de.lanritro.x4frontend.editor.databaseeditor.model.statements.SQLStatement;

import java.util.Optional;
import java.util.function.UnaryOperator;

public class SelectStatementSupplier implements UnaryOperator<SQLStatement> {

    /**
     * Creates default SELECT Statement with SELECT, FROM and WHERE clauses
     */
	@Override
	public SQLStatement apply(SQLStatement nullStatement) {
		// Nothing is read from the argument, so passing null does not change the result.
		SQLStatement statement = new SQLStatement();
		statement.setStatementType(SQLStatement.StatementType.SELECT);
	
		Select select = new Select(statement);
		statement.addChild(Optional.of(select));
		
		From from = new From(statement);
		statement.addChild(Optional.of(from));		

		Where where = new Where(statement);
		statement.addChild(Optional.of(where));		
				
		return statement;
	}
}
