/*
 * Holds a BigDecimal literal and renders it as plain decimal text.
 */
package de.lanritro.x4frontend.editor.databaseeditor.model.sql.values;

import de.lanritro.x4frontend.editor.databaseeditor.model.statements.IStatementNode;

import java.math.BigDecimal;
import java.util.Optional;

/**
 * A numeric literal, written without exponent: 1.5E3 gives 1500.
 */
public class Number extends Value {
	private BigDecimal value;

	public Number(IStatementNode parent) {
		super(parent);
	}

	public void setValue(BigDecimal value) {
		this.value = value;
	}

	@Override
	public Optional<String> getValueColumn() {
		// The scale is kept, so 1.50 stays "1.50"; with no value set, the result is empty.
		return Optional.ofNullable(value).map(BigDecimal::toPlainString);
	}
}
