/*
 * Behaves like PreparedStatement, which handles its children, row sets and columns; only the kind
 * differs, so in batch mode the name column reads "Named Prepared Statement (Batch)".
 */
package de.lanritro.x4frontend.editor.databaseeditor.model.statements;

import de.lanritro.x4frontend.editor.databaseeditor.model.adapter.StatementAdapter;

/**
 * A prepared statement whose SQL names its parameters, so it needs no column list; each row of its
 * row sets gives a value per name. Outside batch mode it holds one row set.
 */
public class NamedPreparedStatement extends PreparedStatement {

	public NamedPreparedStatement() {
	}

	public NamedPreparedStatement(StatementAdapter.AdaptedStatement adaptedStatement, boolean batchMode) {
		super(adaptedStatement, batchMode);
	}

	@Override
	protected String getKind() {
		return "Named Prepared Statement";
	}
}
