/*
 * Accepts a String when some available TimeZone ID starts with it and reports an error otherwise;
 * empty text and non-String values pass.
 */
package de.lanritro.x4frontend.editor.databaseeditor.ui.validator;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.TimeZone;

import org.eclipse.core.databinding.validation.IValidator;
import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;

public class TimeZoneValidator implements IValidator {
  /**
   * The ID list is read once when the class loads and is shared by all instances.
   */
  private static final List<String> TIMEZONE_ID_LIST = Collections.unmodifiableList(Arrays.asList(TimeZone.getAvailableIDs()));

  @Override
  public IStatus validate(Object value) {
    if (value instanceof String) {
      String string = (String) value;

      if(!string.isEmpty()) {
        // A prefix match is enough: Europe/Ber passes because Europe/Berlin starts with it, while
        // Mars/Base fails.
        Optional<String> anyIdOpt = TIMEZONE_ID_LIST.stream().filter(t -> t.startsWith(string)).findAny();

        if (anyIdOpt.isPresent()) {
          return ValidationStatus.ok();
        }else {
          return ValidationStatus.error(string + " is not a valid TimeZone ID.");
        }
      }
    }
    return ValidationStatus.ok();
  }

}
