/*
 * A leaf node holding one column name, which may be null. getValueColumn reports the name, or an
 * empty Optional while no name is set.
 */
package de.lanritro.x4frontend.editor.databaseeditor.model.sql.childNodes;

import java.util.Optional;

public class SqlColumn extends SqlChildNode {
	private String columnName = null;

	public void setName(String columnName) {
		this.columnName = columnName;
	}

	public String getName() {
		return this.columnName;
	}

	@Override
	public Optional<String> getValueColumn() {
		return Optional.ofNullable(columnName);
	}
}
