/*
 * Builds a fresh UPDATE statement skeleton on each call: a new SQLStatement typed UPDATE that
 * holds empty Update, Set and Where clauses.
 */
package de.lanritro.x4frontend.editor.databaseeditor.ui.supplier;

import de.lanritro.x4frontend.editor.databaseeditor.model.sql.clauses.Set;
import de.lanritro.x4frontend.editor.databaseeditor.model.sql.clauses.Update;
import de.lanritro.x4frontend.editor.databaseeditor.model.sql.clauses.Where;
import de.lanritro.x4frontend.editor.databaseeditor.model.statements.SQLStatement;

import java.util.Optional;
import java.util.function.Supplier;

/**
 * Supplies a new sql statement with update structure.
 */
public class UpdateStatementSupplier implements Supplier<SQLStatement> {

  @Override
  public SQLStatement get() {
    SQLStatement stmt = new SQLStatement();
    stmt.setStatementType(SQLStatement.StatementType.UPDATE);
    // Each clause gets the statement as its parent and is added in UPDATE, SET, WHERE order, so
    // callers receive all three clauses.
    stmt.addChild(Optional.of(new Update(stmt)));
    stmt.addChild(Optional.of(new Set(stmt)));
    stmt.addChild(Optional.of(new Where(stmt)));
    return stmt;
  }
}
