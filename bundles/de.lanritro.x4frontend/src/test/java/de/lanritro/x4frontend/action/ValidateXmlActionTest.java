/*
 * Checks that running ValidateXmlAction parses the text given by setEditorContent and reports the
 * result through isValid and getErrorMessage. Each test builds the action through Objenesis, which
 * skips the constructor, so only the state that a run sets is in play.
 */
package de.lanritro.x4frontend.action;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.objenesis.ObjenesisStd;

class ValidateXmlActionTest {

	/** The action's constructor only sets its label and icon, which need the running workbench. */
	private static ValidateXmlAction action() {
		return new ObjenesisStd().newInstance(ValidateXmlAction.class);
	}

	@Test
	void malformedXmlIsInvalidWithTheParsersMessage() {
		ValidateXmlAction action = action();
		action.setEditorContent("<a><b></a>");

		action.run();

		assertFalse(action.isValid());
		assertFalse(action.getErrorMessage().isEmpty());
	}

	@Test
	void aValidRunClearsTheEarlierMessage() {
		ValidateXmlAction action = action();
		// The unclosed element makes this first run fail and leave a message, so the second run
		// has an earlier message to clear.
		action.setEditorContent("<a>");
		action.run();

		action.setEditorContent("<a/>");
		action.run();

		assertTrue(action.isValid());
		assertEquals("", action.getErrorMessage());
	}
}
