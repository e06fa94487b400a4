/*
 * Contract the property enums meet so PropertyHelper can store, parse, write and display values by
 * id or node name; defaults come from the property type unless a constant overrides them.
 */
package de.lanritro.x4frontend.util.properties;

import org.eclipse.ui.views.properties.IPropertyDescriptor;

public interface IProperty {
	
	public String getId();
	
	public String getDisplayName();
	
	public NodeType getNodeType();
	
	public String getNodeName();
	
	public PropertyType getPropertyType();
	
	public IPropertyDescriptor createPropertyDescriptor(Object context);
	
	public String convertValueToString(Object value);
	
	public default String defaultValue() {
		return getPropertyType().defaultValue();
	}
}
