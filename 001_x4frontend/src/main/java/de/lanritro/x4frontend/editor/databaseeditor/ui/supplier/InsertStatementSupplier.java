/*
 * Builds a fresh INSERT statement skeleton on each call: a SQLStatement typed INSERT that holds an
 * empty Into clause followed by an empty Values clause, each created with the statement as parent.
 */
package de.lanritro.x4frontend.editor.databaseeditor.ui.supplier;

import de.lanritro.x4frontend.editor.databaseeditor.model.sql.clauses.Into;
import de.lanritro.x4frontend.editor.databaseeditor.model.sql.clauses.Values;
import de.lanritro.x4frontend.editor.databaseeditor.model.statements.SQLStatement;

import java.util.Optional;
import java.util.function.Supplier;

public class InsertStatementSupplier implements Supplier<SQLStatement> {

	@Override
	public SQLStatement get() {
		SQLStatement statement = new SQLStatement();
		statement.setStatementType(SQLStatement.StatementType.INSERT);
	
		Into insert = new Into(statement);
		statement.addChild(Optional.of(insert));
		
		Values values = new Values(statement);
		statement.addChild(Optional.of(values));
				
		return statement;
	}

}
