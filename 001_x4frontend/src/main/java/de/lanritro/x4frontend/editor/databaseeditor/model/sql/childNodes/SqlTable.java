/*
 * A leaf node holding one table name, which may be null. getValueColumn reports the name, or an
 * empty Optional while no name is set.
 */
package de.lanritro.x4frontend.editor.databaseeditor.model.sql.childNodes;

import java.util.Optional;

public class SqlTable extends SqlChildNode {
	private String tableName = null;

	public void setName(String tableName) {
		this.tableName = tableName;
	}

	@Override
	public Optional<String> getValueColumn() {
		return Optional.ofNullable(tableName);
	}

	public String getName() {
		return this.tableName;
	}
}
