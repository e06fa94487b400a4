/*
 * Describes one XML namespace by prefix, URI and schema location attributes, plus lists of schema
 * elements and types. Equality rests on the three attributes alone, so namespaces with different
 * element or type lists can still be equal. List.remove by value on namespace lists relies on
 * this.
 */
package de.lanritro.x4frontend.editor.webserviceeditor.jaxb.model;

import de.lanritro.x4frontend.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

@XmlAccessorType(XmlAccessType.FIELD)
public class Namespace {

	@XmlAttribute(name = "prefix")
	private String prefix;

	@XmlAttribute(name = "namespace")
	private String namespace;

	@XmlAttribute(name = "schemaLocation")
	private String schemaLocation;

	@XmlElement(name = "elements")
	private List<XsdElement> elements =new ArrayList<>();

	@XmlElement(name = "types")
	private List<XsdType> types = new ArrayList<>();

	public String getPrefix() {
		return prefix;
	}

	public String getNamespace() {
		return namespace;
	}

	public String getSchemaLocation() {
		return schemaLocation;
	}

	public void setPrefix(final String prefix) {
		this.prefix = prefix;
	}

	public void setNamespace(final String namespace) {
		this.namespace = namespace;
	}

	public void setSchemaLocation(final String schemaLocation) {
		this.schemaLocation = schemaLocation;
	}

	public void addElement(final XsdElement e) {
		elements.add(e);
	}

	public void addType(final XsdType t) {
		types.add(t);
	}

	/**
	 * Both getters return the live lists, not copies, so changes made by callers land in this
	 * namespace.
	 */
	public List<XsdElement> getElements() {
		return elements;
	}

	public List<XsdType> getTypes() {
		return types;
	}

	/**
	 * If Utils.castedOrNull gives a Namespace and all three attributes match, with null counting
	 * as equal to null, the result is true. Otherwise it falls back to Object's identity test.
	 */
	@Override
	public boolean equals(final Object obj) {
		final Namespace typedObject = Utils.castedOrNull(Namespace.class).apply(obj);
		if ( typedObject != null ) {
		    if ( Objects.equals(typedObject.getPrefix(), getPrefix()) &&
		         Objects.equals(typedObject.getNamespace(), getNamespace()) &&
		         Objects.equals(typedObject.getSchemaLocation(), getSchemaLocation())) {
		        return true;
		    }
		}
		return super.equals(obj);
	}


    public void setTypes(final List<XsdType> xsdTypes) {
        this.types = xsdTypes;

    }

    public void setElements(final List<XsdElement> xsdElements) {
        this.elements = xsdElements;
    }
}
