package de.lanritro.x4frontend.editor.customplaceholders.ui;

import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.server.service.placeholder.beans.Group;
import de.lanritro.x4frontend.server.service.placeholder.beans.Key;

import java.util.Optional;
import java.util.regex.Pattern;

import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.osgi.util.NLS;

/**
 * Validator to check if the placeholder key name is valid
 */
public class KeyNameValidator implements IInputValidator {

	private final static Pattern PATTERN_KEYNAME = Pattern.compile("^[a-zA-Z][a-zA-Z0-9.\\-]*$");

	private Group parentGroup;
	private boolean validateDuplicateNames;

	/**
	 * Validates the key name according to {@link #PATTERN_KEYNAME} and only allow
	 * keys which start with a letter
	 * 
	 * @param parentGroup the parent group
	 * @param validateDuplicateNames true if key to create then check for duplicate
	 *        names<br>
	 *        if key exists then do not check for duplicates
	 */
	public KeyNameValidator(Group parentGroup, boolean validateDuplicateNames) {
		this.parentGroup = parentGroup;
		this.validateDuplicateNames = validateDuplicateNames;
	}

	@Override
	public String isValid(String newText) {

		// The input must not be null; unlike the group validator, null is not handled here.
		if (newText.isEmpty()) {
			return Messages.PlaceholderEditor_EmptyKey;
		}

		// check for duplicate key name
		if (validateDuplicateNames) {
			// The match is exact and case-sensitive. getPlaceholders() must not return null here.
			Optional<Key> optional = parentGroup.getPlaceholders().stream().filter(c -> c.getName().equals(newText)).findAny();
			if (optional.isPresent()) {
				return NLS.bind(Messages.PlaceholderEditor_KeyAlreadyExists, newText);
			}
		}

		// Example: "my-key.1" passes, while "1key" and "my key" fail. The empty and duplicate
		// checks come first, so their messages take precedence.
		if (!PATTERN_KEYNAME.matcher(newText).matches()) {
			return new StringBuilder("Invalid placeholder key '").append(newText).append("'. Key must match '") //$NON-NLS-1$
					.append(PATTERN_KEYNAME.pattern()).append("'.").toString(); //$NON-NLS-1$
		}

		return null;
	}

}
