/*
 * Opens NamedParameterColumnDialog seeded with the given column, or empty when it is null. OK
 * returns the dialog's column; cancel, or an OK without a column, returns null.
 */
package de.lanritro.x4frontend.editor.databaseeditor.ui.supplier;

import de.lanritro.x4frontend.editor.databaseeditor.model.statements.NamedParameterColumn;
import de.lanritro.x4frontend.editor.databaseeditor.ui.dialog.NamedParameterColumnDialog;

import org.eclipse.jface.window.Window;

import java.util.Optional;
import java.util.function.UnaryOperator;

public class NamedParameterColumnOperator implements UnaryOperator<NamedParameterColumn> {

	@Override
	public NamedParameterColumn apply(NamedParameterColumn npColumn) {
		NamedParameterColumnDialog dialog = new NamedParameterColumnDialog(Optional.ofNullable(npColumn));
		if (dialog.open() == Window.OK) return dialog.getNamedParameterColumn().orElse(null);
		return null;
	}
}
