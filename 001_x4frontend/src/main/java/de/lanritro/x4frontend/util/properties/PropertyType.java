/*
 * Defines the four value kinds a property can have, each supplying its property-sheet descriptor,
 * its default string and how an edited value becomes the stored string. Text kinds keep values as
 * String and default to empty; boolean kinds default to "false" and render Boolean values through
 * Boolean.toString. The property enums call the protected createPropertyDescriptor from this
 * package, passing their id, display name and category.
 */
package de.lanritro.x4frontend.util.properties;

import de.lanritro.x4frontend.model.propertydescriptor.CheckboxPropertyDescriptor;
import de.lanritro.x4frontend.model.propertydescriptor.PropertyCategory;
import de.lanritro.x4frontend.model.propertydescriptor.ReadOnlyCheckBoxPropertyDescriptor;
import de.lanritro.x4frontend.model.propertydescriptor.TextPropertyDescriptor;
import de.lanritro.x4frontend.model.propertydescriptor.TextWithDialogPropertyDescriptor;

import org.eclipse.ui.views.properties.PropertyDescriptor;

public enum PropertyType {
	TEXT(String.class) {
		@Override
		protected PropertyDescriptor createPropertyDescriptor(String id, String displayName, PropertyCategory category, Object context) {
			TextPropertyDescriptor propertyDescriptor = new TextPropertyDescriptor(id, displayName, true);
			// The category enum's toString becomes the group label under which the property sheet
			// lists the entry.
			propertyDescriptor.setCategory(category.toString());
			return propertyDescriptor;
		}

		@Override
		public String defaultValue() {
			return "";
		}

		@Override
		public String convertToString(Object value) {
			// A non-String value throws ClassCastException; null passes through as null.
			return (String) value;
		}
	},
	TEXT_WITH_BOX(String.class) {
		@Override
		protected PropertyDescriptor createPropertyDescriptor(String id, String displayName, PropertyCategory category, Object context) {
			TextWithDialogPropertyDescriptor propertyDescriptor = new TextWithDialogPropertyDescriptor(id, displayName);		
			
			propertyDescriptor.setCategory(category.toString());
			return propertyDescriptor;
		}

		@Override
		public String defaultValue() {
			return "";
		}

		@Override
		public String convertToString(Object value) {
			return (String) value;
		}
	},
	BOOLEAN(Boolean.class) {
		@Override
		protected PropertyDescriptor createPropertyDescriptor(String id, String displayName, PropertyCategory category, Object context) {
			CheckboxPropertyDescriptor propertyDescriptor = new CheckboxPropertyDescriptor(id, displayName);
			propertyDescriptor.setCategory(category.toString());
			return propertyDescriptor;
		}

		@Override
		public String defaultValue() {
			return "false";
		}

		@Override
		public String convertToString(Object value) {
			// A null value fails on unboxing with NullPointerException and a non-Boolean with
			// ClassCastException; the property enums hand Strings past this method.
			return Boolean.toString((Boolean) value);
		}
	},
	BOOLEAN_READ_ONLY(Boolean.class) {
		@Override
		protected PropertyDescriptor createPropertyDescriptor(String id, String displayName, PropertyCategory category, Object context) {
			ReadOnlyCheckBoxPropertyDescriptor propertyDescriptor = new ReadOnlyCheckBoxPropertyDescriptor(id, displayName);
			propertyDescriptor.setCategory(category.toString());
			return propertyDescriptor;
		}

		@Override
		public String defaultValue() {
			return "false";
		}

		@Override
		public String convertToString(Object value) {
			return Boolean.toString((Boolean)value);
		}
	};

	/**
	 * Java class an edited value is expected to have, exposed through getValueType.
	 */
	private Class<?> type;

	private PropertyType(Class<?> type) {
		this.type = type;
	}

	/**
	 * Every kind accepts the context argument, but none of the four here reads it.
	 */
	protected abstract PropertyDescriptor createPropertyDescriptor(String id, String displayName, PropertyCategory category, Object context);

	public Class<?> getValueType() {
		return type;
	}

	public abstract String defaultValue();

	public abstract String convertToString(Object value);

}
