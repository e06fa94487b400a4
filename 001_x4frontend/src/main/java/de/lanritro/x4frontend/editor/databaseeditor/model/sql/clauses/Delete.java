/*
 * A DELETE clause that points at no more than one table. It serializes to the DELETE FROM text
 * followed by that table's name.
 */
package de.lanritro.x4frontend.editor.databaseeditor.model.sql.clauses;

import de.lanritro.x4frontend.editor.databaseeditor.model.sql.childNodes.SqlTable;
import de.lanritro.x4frontend.editor.databaseeditor.model.statements.SQLStatement;

import java.util.Optional;

public class Delete extends SQLClause {
	private Optional<SqlTable> deleteFrom = Optional.empty();

	public Delete(SQLStatement parent) {
		super(parent);
	}

	public void setDeleteFrom(Optional<SqlTable> table) {
		this.deleteFrom = table;
	}

	public Optional<SqlTable> getDeleteFrom() {
		return deleteFrom;
	}

	@Override
	public String serialize() {
		// With table name "t" this yields "DELETE FROM t". With no table, or a table without a
		// name, the result ends after "DELETE FROM ".
		return new StringBuilder("DELETE FROM ").append(getValueColumn().orElse("")).toString();
	}

	@Override
	public Optional<String> getNameColumn() {
		return Optional.of("FROM");
	}

	@Override
	public Optional<String> getValueColumn() {
		return deleteFrom.flatMap(SqlTable::getValueColumn);
	}
}
