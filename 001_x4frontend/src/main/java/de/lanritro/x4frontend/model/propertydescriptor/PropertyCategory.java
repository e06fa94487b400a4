/*
 * Defines the property categories; toString returns the localized label, so wherever a category is
 * shown as text, the Messages value appears.
 */
package de.lanritro.x4frontend.model.propertydescriptor;

import de.lanritro.x4frontend.Messages;

/**
 * The property categories, each shown with its localized label.
 */

public enum PropertyCategory {
	TECHNICAL(Messages.TECHNICAL),
	BUSINESS(Messages.BUSINESS),
	METADATA(Messages.METADATA),
	DOCUMENTATION(Messages.DOCUMENTATION),
	CASE_MANAGEMENT(Messages.CaseManagement_Property);

	private String name;

	private PropertyCategory(String n) {
		name = n;
	}

	@Override
	public String toString() {
		return name;
	}
}
