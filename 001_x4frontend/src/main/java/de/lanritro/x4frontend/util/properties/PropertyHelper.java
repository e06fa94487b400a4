/*
 * Holds the current string value of a fixed set of IProperty constants and moves it between XML,
 * the Eclipse property sheet and callers. The constructor fills an insertion-ordered map with each
 * property's default. Values then arrive by node name, by descriptor id or from a dom4j element,
 * and leave through the matching getters, createPropertyDescriptors or
 * addAllPropertiesAsAttributes. Every lookup walks the properties array in order and takes the
 * first match.
 */
package de.lanritro.x4frontend.util.properties;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Element;
import org.eclipse.ui.views.properties.IPropertyDescriptor;

public class PropertyHelper implements Cloneable {

	private IProperty[] properties;
	private LinkedHashMap<IProperty, String> propertyValues = new LinkedHashMap<>();

	public PropertyHelper(IProperty ... properties) {
		this.properties = properties;
		for(IProperty bpmProperty : properties) {
			propertyValues.put(bpmProperty, bpmProperty.defaultValue());
		}
	}

	@Override
	public PropertyHelper clone() throws CloneNotSupportedException {
		// The copy shares the same properties array but gets its own shallow copy of the map, so
		// later value changes on either helper do not affect the other.
		PropertyHelper clone = new PropertyHelper(properties);
		clone.propertyValues = (LinkedHashMap<IProperty, String>) propertyValues.clone();
		return clone;
	}




	public boolean setComponentParam(String name, String value) {
		for (IProperty property : properties) {		
			if (property.getNodeName().equals(name)) {
				// The value is stored as given, null included; setComponentParamOrDefault falls
				// back to the type default instead.
				propertyValues.put(property, value);
				return true;
			}
		}

		return false;
	}
	
	public boolean setComponentParamOrDefault(String name, String value) {
		for (IProperty property : properties) {		
			if (property.getNodeName().equals(name)) {
				propertyValues.put(property, value == null ? property.defaultValue() :value);
				return true;
			}
		}

		return false;
	}



	//returns true if name equals the node name of one of the properties
	public boolean isComponentParamsId(String name) {
		for (IProperty property : properties) {
			if (property.getNodeName().equals(name)) {
				return true;
			}
		}

		return false;
	}

	public List<IPropertyDescriptor> createPropertyDescriptors() {
		return createPropertyDescriptors(Collections.emptyMap());
	}
	
	public List<IPropertyDescriptor> createPropertyDescriptors(Map<IProperty, Object> context) {
		List<IPropertyDescriptor> descriptorList = new ArrayList<>();

		for (IProperty property : properties) {
			// A property with no entry in context gets null, which is what the no-argument
			// overload gives to every property.
			descriptorList.add(property.createPropertyDescriptor(context.get(property)));
		}

		return descriptorList;
	}

	public String[] getParametersName() {
		String[] names = new String[properties.length];
		for (int i = 0; i < properties.length; i++) {
			names[i] = properties[i].getNodeName();
		}
		return names;
	}

	//returns the stored value of the property with the given node name
	public String getComponentParamValue(String name) {
		for(IProperty bpmProperty : properties) {
			if(bpmProperty.getNodeName().equals(name)) {
				return propertyValues.get(bpmProperty);
			}
		}
		return null;
	}
	
	public String getComponentParamName(String name) {
		for(IProperty bpmProperty : properties) {
			if(bpmProperty.getNodeName().equals(name)) {
				return bpmProperty.getDisplayName();
			}
		}
		return null;
	}



	public String getPropertyValue(Object id) {
		for(IProperty property : properties) {
			// Matches the id string built by getId; an unknown id returns null, the same as a
			// stored null value.
			if(property.getId().equals(id)) {
				return propertyValues.get(property);
			}
		}
		return null;
	}

	/**
	 * Example with TechnicalProcessProperty: for <p processTitle="A"/>, processTitle becomes "A",
	 * the missing ProcessDescription element gives "" and the missing showProcessTitle attribute
	 * gives "true". Properties with no node type keep their value.
	 */
	public void parseAttributesToProperties(Element workflow) {
		for(IProperty property: properties) {
			if(property.getNodeType() == NodeType.ATTRIBUTE) {
				String value = workflow.attributeValue(property.getNodeName());
				propertyValues.put(property, value == null ? property.defaultValue() : value);
			} else if(property.getNodeType() == NodeType.ELEMENT) {
				String value = workflow.elementText(property.getNodeName());
				propertyValues.put(property, value == null ? property.defaultValue() : value);
			}
		}
	}

	/**
	 * An unknown id is ignored. The value goes through the property's convertValueToString, so a
	 * Boolean from a checkbox is stored as "true" or "false".
	 */
	public void setPropertyValue(Object id, Object value) {
		for(IProperty property : properties) {
			if(property.getId().equals(id)) {
				propertyValues.put(property, property.convertValueToString(value));
				return;
			}
		}
	}

	/**
	 * Each call appends a fresh child element for every ELEMENT property; properties without a
	 * node type are not written.
	 */
	public void addAllPropertiesAsAttributes(Element workflowHeader) {
		for(IProperty property: properties) {
			if(property.getNodeType() == NodeType.ATTRIBUTE) {
				workflowHeader.addAttribute(property.getNodeName(), propertyValues.get(property));
			} else if(property.getNodeType() == NodeType.ELEMENT) {
				workflowHeader.addElement(property.getNodeName()).setText(propertyValues.get(property));
			}
		}
	}
}
