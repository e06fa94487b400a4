/*
 * Returns an error status for missing input and an OK status otherwise, for any bound field that
 * must not be left empty.
 */
package de.lanritro.x4frontend.editor.databaseeditor.ui.validator;

import org.eclipse.core.databinding.validation.IValidator;
import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;

/**
 * An implementation of {@link IValidator} that rejects null and the empty {@link String}. Other
 * values pass.
 */
public class NoEmptyStringValidator implements IValidator {

  @Override
  public IStatus validate(Object value) {
    // A string of only spaces is not empty, so " " passes; values that are not strings pass unless
    // they are null.
    if (value == null || (value instanceof String && ((String) value).isEmpty())) {
      return ValidationStatus.error("Value cannot be empty.");
    }
    return ValidationStatus.ok();
  }

}
