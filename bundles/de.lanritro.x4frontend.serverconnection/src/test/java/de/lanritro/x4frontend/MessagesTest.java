/*
 * Checks through reflection that every public static String field of Messages has a text: not
 * null, not blank and not the marker for a missing key. The field's name is the failure message.
 */
package de.lanritro.x4frontend;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.junit.jupiter.api.Test;

class MessagesTest {

	@Test
	void everyMessageHasItsText() throws IllegalAccessException {
		for (Field field : Messages.class.getFields()) {
			if (Modifier.isStatic(field.getModifiers()) && field.getType() == String.class) {
				String text = (String) field.get(null);
				assertTrue(text != null && !text.isBlank() && !text.startsWith("NLS missing message"), field.getName());
			}
		}
	}
}
