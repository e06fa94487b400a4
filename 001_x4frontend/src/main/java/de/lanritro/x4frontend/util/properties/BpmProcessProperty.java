/*
 * Declares the freeFlow flag of a BPM process as a single IProperty constant, kept as an XML
 * attribute and shown as a read-only checkbox in the TECHNICAL category. Default and conversion
 * come from BOOLEAN_READ_ONLY, so a missing attribute reads as "false".
 */
package de.lanritro.x4frontend.util.properties;

import de.lanritro.x4frontend.model.propertydescriptor.PropertyCategory;
import de.lanritro.x4frontend.util.PropertySortHelper;

import org.eclipse.ui.views.properties.IPropertyDescriptor;

public enum BpmProcessProperty implements IProperty {

	FREEFLOW(PropertySortHelper.FREEFLOW.getDisplayName(), "freeFlow", PropertyType.BOOLEAN_READ_ONLY, PropertyCategory.TECHNICAL);


	private String displayName;
	private String nodeName;
	private PropertyType type;
	private PropertyCategory category;

	private BpmProcessProperty(String name, String node, PropertyType type, PropertyCategory category) {
		this.displayName = name;
		this.nodeName = node;
		this.type = type;
		this.category = category;
	}

	@Override
	public String getId() {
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
		// Fixed to ATTRIBUTE, so PropertyHelper reads and writes freeFlow as an attribute of the
		// element it is given.
		return NodeType.ATTRIBUTE;
	}

	@Override
	public String getNodeName() {
		return nodeName;
	}

	@Override
	public String convertValueToString(Object value) {
		if(value instanceof String) {
			return (String) value;
		}
		return type.convertToString(value);
	}

}
