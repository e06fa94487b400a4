/*
 * Checks a String as a SimpleDateFormat pattern by trying to construct one; the constructor's
 * IllegalArgumentException message becomes the error text.
 */
package de.lanritro.x4frontend.editor.databaseeditor.ui.validator;

import java.text.SimpleDateFormat;

import org.eclipse.core.databinding.validation.IValidator;
import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;

/**
 * An implementation of {@link IValidator} for {@link String}s that validates Java {@link SimpleDateFormat} pattern.
 *
 */
public class SimpleDateFormatValidator implements IValidator {

  @Override
  public IStatus validate(final Object value) {
    if (value instanceof String) {
      String string = (String)value;

      // Empty text and non-String values pass; a pattern such as yyyy-MM-dd passes, while one
      // using the letter q fails.
      if(!string.isEmpty()) {
        try {
          new SimpleDateFormat(string);
        }catch(IllegalArgumentException e) {
          return ValidationStatus.error(e.getMessage());
        }
      }
    }
    return ValidationStatus.ok();
  }

}
