/*
 * Holds a value's SQL text verbatim and hands it back as the value column.
 */
package de.lanritro.x4frontend.editor.databaseeditor.model.sql.values;

import de.lanritro.x4frontend.editor.databaseeditor.model.statements.IStatementNode;

import java.util.Optional;

/**
 * Any value that is neither a number nor a named parameter, kept as its SQL text, quotes
 * included: 'abc' stays 'abc'.
 */
public class SqlString extends Value {
	private String value;

	public SqlString(IStatementNode parent) {
		super(parent);
	}

	public void setValue(String value) {
		// Stored as given, with nothing quoted or escaped here; null clears it.
		this.value = value;
	}

	/**
	 * Empty while no text is set, so a VALUES list leaves the value out.
	 */
	@Override
	public Optional<String> getValueColumn() {
		return Optional.ofNullable(value);
	}
}
