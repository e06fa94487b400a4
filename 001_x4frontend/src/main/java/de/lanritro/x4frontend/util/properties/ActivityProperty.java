/*
 * Describes two boolean business flags of an activity, adHoc and compensation, as IProperty
 * constants. PropertyHelper stores them by node name and shows them as checkbox entries in the
 * BUSINESS category. Each constant hands descriptor creation, default value and value conversion
 * to its PropertyType, here BOOLEAN, so both default to "false".
 */
package de.lanritro.x4frontend.util.properties;

import de.lanritro.x4frontend.model.propertydescriptor.PropertyCategory;
import de.lanritro.x4frontend.util.PropertySortHelper;

import org.eclipse.ui.views.properties.IPropertyDescriptor;

public enum ActivityProperty implements IProperty {

	ADHOC(PropertySortHelper.AD_HOC.getDisplayName(), "adHoc", PropertyType.BOOLEAN, PropertyCategory.BUSINESS),
	COMPENSATION(PropertySortHelper.COMPENSATION.getDisplayName(), "compensation", PropertyType.BOOLEAN, PropertyCategory.BUSINESS);
	
	private String displayName;
	private String nodeName;
	private PropertyType type;
	private PropertyCategory category;
	
	private ActivityProperty(String name, String node, PropertyType type, PropertyCategory category) {
		this.displayName = name;
		this.nodeName = node;
		this.type = type;
		this.category = category;
	}

	@Override
	public String getId() {
		// For example, "de.lanritro.x4frontend.util.properties.ActivityProperty.ADHOC".
		// PropertyHelper matches ids against this value.
		return getClass().getCanonicalName() + "." + this.name();
	}

	@Override
	public String getDisplayName() {
		return displayName;
	}

	@Override
	public PropertyType getPropertyType() {
		return type;
	}

	@Override
	public IPropertyDescriptor createPropertyDescriptor(Object context) {
		return type.createPropertyDescriptor(getId(), getDisplayName(), category, context);
	}

	@Override
	public NodeType getNodeType() {
		// With no node type, PropertyHelper's XML parse and write loops pass over these
		// properties, so their values change only through its setter methods.
		return null;
	}

	@Override
	public String getNodeName() {
		return nodeName;
	}

	@Override
	public String convertValueToString(Object value) {
		// Strings pass through unchanged; a Boolean goes through BOOLEAN's conversion, e.g.
		// Boolean.TRUE becomes "true".
		if(value instanceof String) {
			return (String) value;
		}
		return type.convertToString(value);
	}

}
