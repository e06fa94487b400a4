/*
 * Base for clauses that sit directly under an SQLStatement. It stores the optional parent
 * statement and provides childless defaults, which the clause types that hold lists override. Name
 * and value columns are empty until a subclass supplies them, and serialize is left to each
 * subclass.
 */
package de.lanritro.x4frontend.editor.databaseeditor.model.sql.clauses;

import de.lanritro.x4frontend.editor.databaseeditor.model.sql.ISerializableSQL;
import de.lanritro.x4frontend.editor.databaseeditor.model.statements.IStatementNode;
import de.lanritro.x4frontend.editor.databaseeditor.model.statements.SQLStatement;
import de.lanritro.x4frontend.util.Utils;

import java.util.Optional;
import java.util.stream.Stream;

public abstract class SQLClause implements IStatementNode, ISerializableSQL {
	private Optional<SQLStatement> parent = Optional.empty();

	public SQLClause(SQLStatement parent) {
		// A null statement becomes an empty parent, so construction never leaves the parent null.
		this.parent = Optional.ofNullable(parent);
	}

	@Override
	public Stream<?> getChildren() {
		// From, Into, Select and Update keep this empty stream even though they hold lists; Values
		// overrides it.
		return Stream.empty();
	}

	@Override
	public Optional<SQLStatement> getParent() {
		return parent;
	}

	@Override
	public void setParent(Optional<? extends IStatementNode> parentOpt) {
		parent = parentOpt.map(Utils.castedOrNull(SQLStatement.class));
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
	public Optional<String> getNameColumn() {
		return Optional.empty();
	}

	@Override
	public Optional<String> getValueColumn() {
		return Optional.empty();
	}
	
	@Override
	public <C extends IStatementNode> int indexOfChild(C child)
	{
		return -1;
	}
}
