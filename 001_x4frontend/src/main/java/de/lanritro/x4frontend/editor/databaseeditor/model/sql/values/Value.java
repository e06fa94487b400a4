/*
 * Base of the leaf nodes of a statement tree: it keeps an optional parent and turns all child
 * operations into no-ops, leaving the value text to subclasses.
 */
package de.lanritro.x4frontend.editor.databaseeditor.model.sql.values;

import de.lanritro.x4frontend.editor.databaseeditor.model.statements.IStatementNode;

import java.util.Optional;
import java.util.stream.Stream;

/**
 * A value of a VALUES list or a SET entry. The value column holds its SQL text.
 */
public abstract class Value implements IStatementNode {
	private Optional<IStatementNode> parent;

	/**
	 * A null parent becomes an empty Optional.
	 */
	public Value(IStatementNode parent) {
		this.parent = Optional.ofNullable(parent);
	}

	@Override
	public Stream<?> getChildren() {
		return Stream.empty();
	}

	@Override
	public Optional<IStatementNode> getParent() {
		return parent;
	}

	@Override
	public void setParent(Optional<? extends IStatementNode> parent) {
		// Takes a non-null Optional; an empty one clears the parent, and the cast only widens the
		// Optional's type.
		this.parent = parent.map(IStatementNode.class::cast);
	}

	@Override
	public void addChild(Optional<? extends IStatementNode> child) {
		// no children supported
	}

	@Override
	public void addChild(Optional<? extends IStatementNode> child, int index) {
		// no children supported
	}

	@Override
	public void removeChild(Optional<? extends IStatementNode> child) {
		// no children supported
	}

	@Override
	public <C extends IStatementNode> int indexOfChild(C child) {
		// Gives -1, as for any child not found, since a value never has children.
		return -1;
	}

	@Override
	public Optional<String> getNameColumn() {
		// A fixed label for the tree's name column, the same for every kind of value.
		return Optional.of("Value");
	}
}
