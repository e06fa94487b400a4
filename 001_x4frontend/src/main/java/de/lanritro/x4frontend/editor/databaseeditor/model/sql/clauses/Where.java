/*
 * A WHERE clause that holds its condition as raw text and writes nothing at all when that text is
 * empty.
 */
package de.lanritro.x4frontend.editor.databaseeditor.model.sql.clauses;

import de.lanritro.x4frontend.editor.databaseeditor.model.statements.SQLStatement;
import de.lanritro.x4frontend.util.Utils;

import java.util.Optional;

public class Where extends SQLClause {
	private String whereString = "";

	public Where(SQLStatement parent) {
		super(parent);
	}

	public String getWhereString() {
		return whereString;
	}

	public void setWhereString(String whereString) {
		this.whereString = whereString;
	}

	@Override
	public String serialize() {
		// An empty condition yields the empty string instead of a lone "WHERE". Condition "id = 1"
		// gives "WHERE id = 1".
		if (whereString.isEmpty()) {
			return "";
		}
		return new StringBuilder(getNameColumn().get()).append(" ")
				.append(getValueColumn().filter(Utils.not(String::isEmpty)).orElse("")).toString();
	}

	@Override
	public Optional<String> getNameColumn() {
		return Optional.of("WHERE");
	}

	@Override
	public Optional<String> getValueColumn() {
		return Optional.ofNullable(whereString);
	}
}
