package de.lanritro.x4frontend.editor.databaseeditor.ui.validator;

import de.lanritro.x4frontend.util.XML10Support;

import org.eclipse.core.databinding.validation.IValidator;
import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;

/**
 * An implementation of {@link IValidator} for {@link String}s that validates named parameter names.
 *
 * These must be non-empty, valid NCNames.
 *
 */
public class NamedParameterNameValidator implements IValidator {

  /**
   * Non-String values, including null, pass. The empty check runs first so it gets its own message
   * instead of the NCName one.
   */
  @Override
  public IStatus validate(final Object value) {
    if (value instanceof String) {
      String string = (String)value;

      if(string.isEmpty()) {
        return ValidationStatus.error("Named parameter name cannot be empty.");
      }
      if(!XML10Support.isNcName(string)) {
        return ValidationStatus.error(string + " is not a valid NCName.");
      }
    }
    return ValidationStatus.ok();
  }

}
