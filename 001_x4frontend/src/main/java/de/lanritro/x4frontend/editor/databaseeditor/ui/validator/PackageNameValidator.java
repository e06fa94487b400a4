/*
 * Checks that a value is a dotted package name once the inherited check succeeds; a non-OK status
 * from the parent is returned unchanged.
 */
package de.lanritro.x4frontend.editor.databaseeditor.ui.validator;

import java.util.regex.Pattern;

import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;

/**
 * An implementation of {@link IValidator} for {@link String}s that validates Java package name.
 *
 */
public class PackageNameValidator extends NoEmptyStringValidator {

  /**
   * Word-character segments joined by single dots: com.example passes, while com..example or a
   * trailing dot fails.
   */
  private static final String PACKAGE_PATTERN = "^(\\w+\\.)*\\w+$";

  @Override
  public IStatus validate(Object value) {
    IStatus result = super.validate(value);
    if(result.isOK()) {
      return value instanceof String && Pattern.matches(PACKAGE_PATTERN, (String) value) ? ValidationStatus.ok() : ValidationStatus.error("Entered a valid package (e.g.: com.example.adapter).");
    }
    return result;
  }

}
