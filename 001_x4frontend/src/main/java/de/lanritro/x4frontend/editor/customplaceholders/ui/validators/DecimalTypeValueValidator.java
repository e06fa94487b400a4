/*
 * Accepts decimals such as -12.50 or 0, and rejects leading zeros like 012, a bare dot like 1. or
 * .5, and exponents.
 */
package de.lanritro.x4frontend.editor.customplaceholders.ui.validators;

import de.lanritro.x4frontend.server.service.placeholder.beans.Key;

import java.util.regex.Pattern;

public class DecimalTypeValueValidator extends NumericTypeValueValidator {

	public DecimalTypeValueValidator(Key placeholder) {
		super(placeholder);
		numericPattern = Pattern.compile("(^[+-]?(0|[1-9][0-9]*)(\\.[0-9]+)?$)");
	}

}
