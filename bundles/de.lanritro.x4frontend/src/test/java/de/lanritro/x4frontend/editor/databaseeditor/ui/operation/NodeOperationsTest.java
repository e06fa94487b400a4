/*
 * Checks that the statement tree's add and edit operations change the tree on execute, restore it
 * on undo and change it again on redo, and that each step reports itself through the callbacks
 * passed in. Each test builds a fresh statement from SelectStatementSupplier and picks its clauses
 * by position among the children. The tests therefore rely on that child order, with FROM second
 * and WHERE third.
 */
package de.lanritro.x4frontend.editor.databaseeditor.ui.operation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import de.lanritro.x4frontend.editor.databaseeditor.model.sql.childNodes.SqlTable;
import de.lanritro.x4frontend.editor.databaseeditor.model.sql.clauses.From;
import de.lanritro.x4frontend.editor.databaseeditor.model.sql.clauses.Where;
import de.lanritro.x4frontend.editor.databaseeditor.model.statements.IStatementNode;
import de.lanritro.x4frontend.editor.databaseeditor.model.statements.SQLStatement;
import de.lanritro.x4frontend.editor.databaseeditor.ui.supplier.SelectStatementSupplier;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Undo and redo of the statement tree's add and edit operations.
 */
class NodeOperationsTest {

	@Test
	void addedNodeIsRemovedOnUndoAndAddedAgainOnRedo() throws Exception {
		SQLStatement statement = new SelectStatementSupplier().apply(null);
		// skip(1) takes the second child, which the cast expects to be the FROM clause; any other
		// child order fails here with a ClassCastException.
		From from = (From) statement.getChildren().skip(1).findFirst().get();
		SqlTable table = new SqlTable();
		table.setName("T");
		List<String> effects = new ArrayList<>();
		// The two callbacks record each add and removal in the order they fire, so the final
		// assertion can check that execute, undo and redo each fired exactly one of them.
		AddNodeOperation operation = new AddNodeOperation(from, table, (p, c) -> effects.add("add"), (p, c) -> effects.add("remove"));

		operation.execute(null, null);
		assertSame(from, table.getParent().get());
		assertEquals("FROM T", from.serialize());
		operation.undo(null, null);
		// With no table left, the clause still serializes its keyword and the trailing space.
		assertEquals("FROM ", from.serialize());
		operation.redo(null, null);
		assertEquals("FROM T", from.serialize());
		assertEquals(List.of("add", "remove", "add"), effects);
	}

	@Test
	void editReplacesAtTheSameIndexAndUndoRestores() throws Exception {
		SQLStatement statement = new SelectStatementSupplier().apply(null);
		// skip(2) takes the third child as the WHERE clause that will be replaced.
		Where oldWhere = (Where) statement.getChildren().skip(2).findFirst().get();
		Where newWhere = new Where(null);
		newWhere.setWhereString("a = 1");
		List<IStatementNode> refreshed = new ArrayList<>();
		// refreshed collects the node handed to the refresh callback; the final assertion expects
		// the parent statement once after execute and once after undo.
		EditNodeOperation<Where> operation = new EditNodeOperation<>(oldWhere, newWhere, refreshed::add);

		operation.execute(null, null);
		assertSame(newWhere, statement.getChildren().skip(2).findFirst().get());
		assertSame(statement, newWhere.getParent().get());
		operation.undo(null, null);
		assertSame(oldWhere, statement.getChildren().skip(2).findFirst().get());
		// The count stays at three, so undo swapped the old clause back in place instead of adding
		// it beside the new one.
		assertEquals(3, statement.getChildren().count());
		assertEquals(List.of(statement, statement), refreshed);
	}
}
