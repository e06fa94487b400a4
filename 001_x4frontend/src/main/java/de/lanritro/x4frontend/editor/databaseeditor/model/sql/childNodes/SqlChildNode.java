/*
 * Base for leaf nodes of the SQL statement tree. Each keeps only an optional parent clause and has
 * no children, so the child operations do nothing, the child stream is empty and indexOfChild
 * answers -1.
 */
package de.lanritro.x4frontend.editor.databaseeditor.model.sql.childNodes;

import de.lanritro.x4frontend.editor.databaseeditor.model.sql.clauses.SQLClause;
import de.lanritro.x4frontend.editor.databaseeditor.model.statements.IStatementNode;
import de.lanritro.x4frontend.util.Utils;

import java.util.Optional;
import java.util.stream.Stream;

public abstract class SqlChildNode implements IStatementNode {
	private Optional<SQLClause> parent = Optional.empty();

	@Override
	public Stream<?> getChildren() {
		return Stream.empty();
	}

	@Override
	public Optional<SQLClause> getParent() {
		return parent;
	}

	@Override
	public void setParent(Optional<? extends IStatementNode> parentOpt) {
		// The parent passes through Utils.castedOrNull for SQLClause. If that yields null,
		// Optional.map turns it into an empty parent rather than storing null.
		parent = parentOpt.map(Utils.castedOrNull(SQLClause.class));
	}

	@Override
	public void addChild(Optional<? extends IStatementNode> childOpt) {
		// no children supported
	}

	@Override
	public void addChild(Optional<? extends IStatementNode> childOpt, int index) {
		// no children supported
	}

	@Override
	public void removeChild(Optional<? extends IStatementNode> childOpt) {
		// no children supported
	}

	@Override
	public <C extends IStatementNode> int indexOfChild(C child) {
		return -1;
	}

	/**
	 * Both columns are empty here; subclasses override them to expose their own text.
	 */
	@Override
	public Optional<String> getNameColumn() {
		return Optional.empty();
	}

	@Override
	public Optional<String> getValueColumn() {
		return Optional.empty();
	}
}
