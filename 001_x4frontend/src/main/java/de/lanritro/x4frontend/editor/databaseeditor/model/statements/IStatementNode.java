/*
 * Lets the tree viewer and the undoable operations treat every node alike: getChildren and
 * getParent drive the content provider, and indexOfChild with the indexed addChild lets an
 * operation put a removed node back where it was. In the implementations, adding a child never
 * sets its parent, so setParent is a separate call.
 */
package de.lanritro.x4frontend.editor.databaseeditor.model.statements;

import java.util.Optional;
import java.util.stream.Stream;

/**
 * A node of the statement tree: the root, the statements, the SQL statements with their clauses
 * and values, row sets, rows and named parameter values. The tree shows the name and value
 * columns; the undoable operations use the parent and child methods.
 */
public interface IStatementNode {
	public Stream<?> getChildren();

	public Optional<? extends IStatementNode> getParent();

	public void setParent(Optional<? extends IStatementNode> parent);

	public void addChild(Optional<? extends IStatementNode> child);

	public void addChild(Optional<? extends IStatementNode> child, int index);

	public void removeChild(Optional<? extends IStatementNode> child);

	public <C extends IStatementNode> int indexOfChild(C child);

	public Optional<String> getNameColumn();

	public Optional<String> getValueColumn();
}
