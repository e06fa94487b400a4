/*
 * Picks a pretty printer from a MIME type's subtype and returns an empty Optional for images,
 * blank input and any other type.
 */
package de.lanritro.x4frontend.ui.format;

import com.google.common.base.Strings;

import java.util.Optional;

public class PrettyPrintProvider {

	public static final PrettyPrintProvider INSTANCE = new PrettyPrintProvider();

	private PrettyPrintProvider() {
	}

	public Optional<PrettyPrinter> getPrettyPrinter(String mimetype) {
		if (Strings.isNullOrEmpty(mimetype) || mimetype.startsWith("image")) {
			return Optional.empty();
		} else if (mimetype.startsWith("xml", mimetype.indexOf('/') + 1)) {
			return Optional.of(new XmlPrettyPrinter());
		} else if (mimetype.startsWith("json", mimetype.indexOf('/') + 1)) {
			return Optional.of(new JsonPrettyPrinter());
		} else if (mimetype.startsWith("plain", mimetype.indexOf('/') + 1)) {
			return Optional.of(new TextPrettyPrinter());
		} else {
			return Optional.empty();
		}
	}

}
