// Stand-in for the server's shared library: DMN 1.1 model, the base of its elements: id, label, description and attributes of other namespaces.
package de.lanritro.x4.server.shared.rule;

import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyAttribute;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "tDMNElement", propOrder = { "description" })
@XmlSeeAlso(ObjectFactory.class)
public abstract class TDMNElement {

    public static final String DMN_NAMESPACE = "http://www.omg.org/spec/DMN/20151101/dmn.xsd";

    private String description;

    @XmlAttribute
    private String id;

    @XmlAttribute
    private String label;

    @XmlAnyAttribute
    private Map<javax.xml.namespace.QName, String> otherAttributes = new HashMap<>();

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /** Attributes of other namespaces, such as the designer's own markings; changes go to the element. */
    public Map<javax.xml.namespace.QName, String> getOtherAttributes() {
        return otherAttributes;
    }
}
