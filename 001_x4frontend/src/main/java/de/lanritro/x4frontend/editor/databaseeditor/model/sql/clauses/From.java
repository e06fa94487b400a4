/*
 * A FROM clause that holds an ordered list of tables and accepts them as children through
 * addChild. Child edits, index lookups and serialize all work on that same list. serialize writes
 * FROM followed by the comma-separated table names. setFromTables replaces the list with the
 * caller's list.
 */
package de.lanritro.x4frontend.editor.databaseeditor.model.sql.clauses;

import de.lanritro.x4frontend.editor.databaseeditor.model.sql.childNodes.SqlTable;
import de.lanritro.x4frontend.editor.databaseeditor.model.statements.IStatementNode;
import de.lanritro.x4frontend.editor.databaseeditor.model.statements.SQLStatement;
import de.lanritro.x4frontend.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class From extends SQLClause {
	private List<SqlTable> fromTables = new ArrayList<>();

	public From(SQLStatement parent) {
		super(parent);
	}

	@Override
	public String serialize() {
		return new StringBuilder(getNameColumn().orElse("")).append(" ").append(getValueColumn().orElse(""))
				.toString();
	}

	public List<SqlTable> getFromTables() {
		return fromTables;
	}

	@Override
	public Optional<String> getNameColumn() {
		return Optional.of("FROM");
	}

	@Override
	public Optional<String> getValueColumn() {
		// Tables without a name are skipped. Names "a" and "b" reduce to "a, b". With no named
		// table the result is empty, so serialize then gives "FROM ".
		return fromTables.stream().map(SqlTable::getValueColumn).filter(Optional::isPresent).map(Optional::get)
				.reduce((r, s) -> r = new StringBuilder(r).append(", ").append(s).toString());
	}

	@Override
	public void addChild(Optional<? extends IStatementNode> childOpt) {
		// A child that does not come out of the SqlTable cast helper as a value is dropped without
		// error.
		childOpt.map(Utils.castedOrNull(SqlTable.class)).ifPresent(fromTables::add);
	}

	@Override
	public void addChild(Optional<? extends IStatementNode> childOpt, int index) {
		childOpt.map(Utils.castedOrNull(SqlTable.class)).ifPresent(c -> fromTables.add(index, c));
	}

	@Override
	public void removeChild(Optional<? extends IStatementNode> childOpt) {
		// Removes the first equal element with no type check; a child that is not a table simply
		// matches nothing.
		childOpt.ifPresent(fromTables::remove);
	}
	
	@Override
	public <C extends IStatementNode> int indexOfChild(C child)
	{
		return Optional.ofNullable(child).map(Utils.castedOrNull(SqlTable.class)).map(fromTables::indexOf).orElse(-1);
	}
	
	public void setFromTables(List<SqlTable> tableList) {
		this.fromTables = tableList;
	}
}
