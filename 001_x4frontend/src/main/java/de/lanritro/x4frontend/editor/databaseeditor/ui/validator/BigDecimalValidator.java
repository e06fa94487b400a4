/*
 * Accepts text that the BigDecimal string constructor can parse, such as 12.50 or 1E3, and rejects
 * text like 1,5 with an error status.
 */
package de.lanritro.x4frontend.editor.databaseeditor.ui.validator;

import java.math.BigDecimal;

import org.eclipse.core.databinding.validation.IValidator;
import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;

public class BigDecimalValidator implements IValidator {

  @Override
  public IStatus validate(Object value) {
    // Anything that is not a String, null included, passes as OK.
    if(value instanceof String){
      try{
        new BigDecimal((String)value);
      }catch(NumberFormatException e) {
        return ValidationStatus.error(value + " is not a valid representation of a BigDecimal");
      }
    }
    return ValidationStatus.ok();
  }

}
