/*
 * Tests the placeholder editor's input validators, which return null for an accepted value and a
 * message for a rejected one. The value validators are chosen by the key's type, and the name
 * validators check new names against their siblings under a group or root.
 */
package de.lanritro.x4frontend.editor.customplaceholders.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.editor.customplaceholders.ui.validators.DecimalTypeValueValidator;
import de.lanritro.x4frontend.editor.customplaceholders.ui.validators.DefaultTypeValueValidator;
import de.lanritro.x4frontend.editor.customplaceholders.ui.validators.IntegerTypeValueValidator;
import de.lanritro.x4frontend.server.service.placeholder.beans.Group;
import de.lanritro.x4frontend.server.service.placeholder.beans.Key;
import de.lanritro.x4frontend.server.service.placeholder.beans.Placeholder;

import org.junit.jupiter.api.Test;

class PlaceholderValidatorsTest {

	/**
	 * Builds a key with only its type set.
	 */
	private static Key key(String type) {
		Key key = new Key();
		key.setType(type);
		return key;
	}

	@Test
	void decimalValuesAreSignedNumbersWithOptionalFraction() {
		DecimalTypeValueValidator validator = new DecimalTypeValueValidator(key("Decimal"));
		assertNull(validator.isValid("-12.50"));
		assertNull(validator.isValid("7"));
		// These three are rejected: a point with no digits after it, a comma as the decimal
		// separator, and a leading zero before other digits.
		assertNotNull(validator.isValid("1."));
		assertNotNull(validator.isValid("1,5"));
		assertNotNull(validator.isValid("007"));
	}

	@Test
	void integerValuesHaveNoFraction() {
		IntegerTypeValueValidator validator = new IntegerTypeValueValidator(key("Integer"));
		// A plus sign and a lone zero are both accepted.
		assertNull(validator.isValid("+0"));
		assertNotNull(validator.isValid("1.5"));
	}

	@Test
	void onlyTextLikeTypesMayBeEmpty() {
		assertNull(new DefaultTypeValueValidator(key("String")).isValid(""));
		assertNull(new DefaultTypeValueValidator(key("Password")).isValid(""));
		// Only String and Password accept an empty value. For a numeric type, the empty string
		// yields the EmptyKey message rather than null.
		assertEquals(Messages.PlaceholderEditor_EmptyKey, new DecimalTypeValueValidator(key("Decimal")).isValid(""));
	}

	@Test
	void newKeyNamesMustBeUniqueInTheirGroup() {
		Group group = new Group();
		group.setName("Mail");
		Key host = key("String");
		host.setName("Host");
		host.setParent(group);
		group.addPlaceholder(host);

		// With true, a name that already exists in the group is rejected; with false, the same
		// name passes.
		assertNotNull(new KeyNameValidator(group, true).isValid("Host"));
		assertNull(new KeyNameValidator(group, false).isValid("Host"));
		assertNull(new KeyNameValidator(group, true).isValid("Port"));
		// A name that starts with a digit is rejected even when no other key uses it.
		assertNotNull(new KeyNameValidator(group, true).isValid("1Port"));
	}

	@Test
	void groupNamesMustBeUniqueUnderTheRoot() {
		Placeholder root = new Placeholder();
		Group group = new Group();
		group.setName("Mail");
		root.addGroup(group);

		assertNotNull(new GroupNameValidator(root).isValid("Mail"));
		assertNull(new GroupNameValidator(root).isValid("Mail2"));
		// An empty group name yields the EmptyGroup message, not the duplicate-name one.
		assertEquals(Messages.PlaceholderEditor_EmptyGroup, new GroupNameValidator(root).isValid(""));
	}
}
