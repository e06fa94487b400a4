/*
 * Lets the user create or edit a Value in a ValueDialog, returning the dialog's value on OK and
 * null on any other outcome.
 */
package de.lanritro.x4frontend.editor.databaseeditor.ui.supplier;

import de.lanritro.x4frontend.editor.databaseeditor.model.sql.values.Value;
import de.lanritro.x4frontend.editor.databaseeditor.ui.dialog.ValueDialog;

import java.util.Optional;
import java.util.function.UnaryOperator;

import org.eclipse.jface.dialogs.Dialog;

/**
 * Produces a new value using the {@link ValueDialog}.
 */
public class ValueOperator implements UnaryOperator<Value> {

  @Override
  public Value apply(Value value) {
    
    // A null input becomes an empty Optional, so the dialog starts without an existing value.
    ValueDialog dialog = new ValueDialog(Optional.ofNullable(value));
    
    return (dialog.open() == Dialog.OK) ? dialog.getValue() : null;
  }  
}
