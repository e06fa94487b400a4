/*
 * Adds a regular-expression check after the inherited empty-value check, with the pattern supplied
 * by the subclass constructor; the first check that fails supplies the error text.
 */
package de.lanritro.x4frontend.editor.customplaceholders.ui.validators;

import de.lanritro.x4frontend.server.service.placeholder.beans.Key;

import java.util.regex.Pattern;

public abstract class NumericTypeValueValidator extends DefaultTypeValueValidator {

	/**
	 * Every concrete subclass must assign this in its constructor, because isValid uses it without
	 * a null check.
	 */
	protected Pattern numericPattern;

	public NumericTypeValueValidator(Key placeholder) {
		super(placeholder);
	}

	@Override
	public String isValid(String newText) {
		String result = super.isValid(newText);

		if (result != null)
			return result;

		boolean isValid = numericPattern.matcher(newText).matches();

		if (!isValid) {
			return new StringBuilder("Invalid placeholder value '").append(newText).append("'. Value must match data type.").toString();
		}

		return null;
	}

}
