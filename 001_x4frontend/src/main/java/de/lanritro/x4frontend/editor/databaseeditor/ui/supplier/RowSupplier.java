/*
 * Supplies a new Row on each call; it is not attached to any row set here.
 */
package de.lanritro.x4frontend.editor.databaseeditor.ui.supplier;

import de.lanritro.x4frontend.editor.databaseeditor.model.statements.Row;

import java.util.function.Supplier;

public class RowSupplier implements Supplier<Row> {

	@Override
	public Row get() {
		return new Row();
	}
}
