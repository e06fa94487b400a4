/*
 * Looks up localized text by key from one resource bundle that is loaded when the class
 * initializes.
 */
package de.lanritro.x4frontend.processvalidator.messages;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages {
	private static final String BUNDLE_NAME = "de.lanritro.x4frontend.processvalidator.messages.messages"; //$NON-NLS-1$

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

	private Messages() {
	}

	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			// A missing key returns the key wrapped in "!", e.g. "Foo" gives "!Foo!", rather than
			// throwing.
			return '!' + key + '!';
		}
	}
}
