/*
 * Checks a proposed group name against a root placeholder, following the JFace rule that null
 * means valid and any returned string is the error to show. Checks run in the order empty,
 * duplicate, pattern, so only the first failure is reported.
 */
package de.lanritro.x4frontend.editor.customplaceholders.ui;

import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.server.service.placeholder.beans.Group;
import de.lanritro.x4frontend.server.service.placeholder.beans.Placeholder;

import java.util.List;
import java.util.Optional;
import java.util.regex.Pattern;

import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.osgi.util.NLS;

/**
 * Validator to check if the group name is valid
 */
public class GroupNameValidator implements IInputValidator {

	private final Placeholder element;
	/**
	 * A letter first, then letters, digits, dots or hyphens: "net-1.a" passes, while "1net" or "my
	 * group" fail.
	 */
	private final static Pattern PATTERN_GROUPNAME = Pattern.compile("^[a-zA-Z][a-zA-Z0-9.\\-]*$");

	public GroupNameValidator(Placeholder element) {
		this.element = element;
	}

	@Override
	public String isValid(String input) {

		if (input == null) {
			return null;
		}

		// group must not be empty
		if (input.equalsIgnoreCase("")) {
			return Messages.PlaceholderEditor_EmptyGroup;
		}

		// group must not already exist

		final List<Group> groups = element.getGroups();
		if (groups != null && !groups.isEmpty()) {
			// The comparison is case-sensitive, so "Net" and "net" count as different groups.
			Optional<Group> optional = groups.stream().filter(c -> c.getName().equals(input)).findAny();
			if (optional.isPresent()) {
				return NLS.bind(Messages.PlaceholderEditor_GroupAlreadyExists, input);
			}
		}

		if (!PATTERN_GROUPNAME.matcher(input).matches()) {
			return new StringBuilder("Invalid placeholder group '").append(input).append("'. Group must match '") //$NON-NLS-1$
					.append(PATTERN_GROUPNAME.pattern()).append("'.").toString(); //$NON-NLS-1$
		}

		return null;
	}

}
