/*
 * Rejects an empty default value for placeholders of any type other than Boolean, Date, Password
 * or String, and accepts every other input; following the JFace IInputValidator contract, null
 * means valid and a returned string is the error to show.
 */
package de.lanritro.x4frontend.editor.customplaceholders.ui.validators;

import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.server.service.placeholder.beans.Key;

import org.eclipse.jface.dialogs.IInputValidator;

public class DefaultTypeValueValidator implements IInputValidator {

	protected Key placeholder;

	public DefaultTypeValueValidator(Key placeholder) {
		this.placeholder = placeholder;
	}

	/**
	 * Validate input. <br>
	 */
	public String isValid(String newText) {

		String placeholderType = placeholder.getType();

		if (newText.isEmpty()
				&& !"Boolean".equals(placeholderType)
				&& !"Date".equals(placeholderType)
				&& !"Password".equals(placeholderType)
				&& !"String".equals(placeholderType)
				)
			return Messages.PlaceholderEditor_EmptyKey;

		return null;
	}

}
