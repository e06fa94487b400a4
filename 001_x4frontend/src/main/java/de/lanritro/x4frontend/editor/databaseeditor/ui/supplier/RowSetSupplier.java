/*
 * Supplies a new RowSet on each call; nothing is attached to it here.
 */
package de.lanritro.x4frontend.editor.databaseeditor.ui.supplier;

import de.lanritro.x4frontend.editor.databaseeditor.model.statements.RowSet;

import java.util.function.Supplier;

public class RowSetSupplier implements Supplier<RowSet> {

	@Override
	public RowSet get() {
		return new RowSet();
	}
}
