/*
 * Checks XML10Support.isNcName against the XML 1.0 name rules without colons: which characters may
 * start a name and which may follow, that colons and spaces are rejected, and that empty or null
 * input gives false.
 */
package de.lanritro.x4frontend.util;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class XML10SupportTest {

	@Test
	void namesStartWithLetterOrUnderscoreAndGoOnWithNameChars() {
		assertTrue(XML10Support.isNcName("order_1"));
		// Dot, hyphen and the middle dot U+00B7 are accepted after the first character, but not at
		// the start.
		assertTrue(XML10Support.isNcName("_a.b-c\u00b7"));
		assertFalse(XML10Support.isNcName("1order"));
		assertFalse(XML10Support.isNcName("-order"));
		assertFalse(XML10Support.isNcName(".order"));
	}

	@Test
	void colonsAndSpacesAreNoNcNameChars() {
		assertFalse(XML10Support.isNcName("ns:order"));
		assertFalse(XML10Support.isNcName(":order"));
		assertFalse(XML10Support.isNcName("order item"));
	}

	@Test
	void nonLatinLettersAndSupplementaryCharactersFollowTheXmlRanges() {
		assertTrue(XML10Support.isNcName("\u00c4nderung"));
		assertTrue(XML10Support.isNcName("\u6ce8\u6587"));
		// The surrogate pair forms U+10000, one supplementary character that lies in the XML name
		// ranges.
		assertTrue(XML10Support.isNcName("a\ud800\udc00"));
		// multiplication sign and a combining mark are excluded from the start characters
		assertFalse(XML10Support.isNcName("\u00d7a"));
		assertFalse(XML10Support.isNcName("\u0301a"));
		assertTrue(XML10Support.isNcName("a\u0301"));
	}

	@Test
	void emptyOrMissingNameIsInvalid() {
		assertFalse(XML10Support.isNcName(""));
		// Null gives false rather than a NullPointerException.
		assertFalse(XML10Support.isNcName(null));
	}
}
