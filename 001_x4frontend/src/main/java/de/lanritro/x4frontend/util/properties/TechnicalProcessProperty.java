/*
 * Lists the documentation properties of a technical process: a title attribute, a description
 * child element edited through a dialog, and a show-title flag attribute. Unlike the other
 * property enums, each constant names its own node type. SHOWPROCESSTITLE overrides the default,
 * so a missing flag reads as "true" rather than BOOLEAN's "false".
 */
package de.lanritro.x4frontend.util.properties;

import de.lanritro.x4frontend.model.propertydescriptor.PropertyCategory;
import de.lanritro.x4frontend.util.PropertySortHelper;

import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.PropertyDescriptor;

public enum TechnicalProcessProperty implements IProperty {

	PROCESSTITLE(PropertySortHelper.PROCESSTITLE.getDisplayName(), "processTitle", PropertyType.TEXT, PropertyCategory.DOCUMENTATION, NodeType.ATTRIBUTE),
	/**
	 * The node name is capitalised, and PropertyHelper compares node names case-sensitively.
	 */
	PROCESSDESCRIPTION(PropertySortHelper.PROCESSDESCRIPTION.getDisplayName(), "ProcessDescription", PropertyType.TEXT_WITH_BOX, PropertyCategory.DOCUMENTATION, NodeType.ELEMENT),
	SHOWPROCESSTITLE(PropertySortHelper.SHOWPROCESSTITLE.getDisplayName(), "showProcessTitle", PropertyType.BOOLEAN, PropertyCategory.DOCUMENTATION, NodeType.ATTRIBUTE) {
		
		@Override
		public String defaultValue() {
			return "true";
		};
	};

	private String displayName;
	private String nodeName;
	private PropertyType type;
	private PropertyCategory category;
	private NodeType nodeType;

	private TechnicalProcessProperty(String name, String node, PropertyType type, PropertyCategory category, NodeType nodeType) {
		this.displayName = name;
		this.nodeName = node;
		this.type = type;
		this.category = category;
		this.nodeType = nodeType;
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
		PropertyDescriptor propertyDescriptor = type.createPropertyDescriptor(getId(), getDisplayName(), category, context);
		// these properties are only shown as advanced properties
		if(
				getDisplayName().equals(PropertySortHelper.SHOWPROCESSTITLE.getDisplayName()) || 
				getDisplayName().equals(PropertySortHelper.PROCESSDESCRIPTION.getDisplayName())) {
			// The match is by display name rather than by constant, so any constant sharing one of
			// these two display names is flagged as expert too.
			propertyDescriptor.setFilterFlags(new String[] {"org.eclipse.ui.views.properties.expert"});
		}
		return propertyDescriptor;
	}

	@Override
	public NodeType getNodeType() {
		return nodeType;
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
		// Strings are stored unchanged; other values go to the type's conversion, e.g.
		// Boolean.FALSE from the checkbox becomes "false".
		return type.convertToString(value);
	}

}
