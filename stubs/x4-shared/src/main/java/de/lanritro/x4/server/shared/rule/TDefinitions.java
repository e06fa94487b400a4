// Stand-in for the server's shared library: DMN 1.1 model, the root of a rule file: its decisions.
package de.lanritro.x4.server.shared.rule;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlElementRefs;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "definitions")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "tDefinitions", propOrder = { "drgElement" })
public class TDefinitions extends TDMNElement {

    @XmlAttribute
    private String name;

    @XmlAttribute
    private String namespace;

    @XmlElementRefs({ @XmlElementRef(name = "decision", namespace = DMN_NAMESPACE, type = JAXBElement.class, required = false) })
    private List<JAXBElement<? extends TDRGElement>> drgElement = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNamespace() {
        return namespace;
    }

    public void setNamespace(String namespace) {
        this.namespace = namespace;
    }

    /** The decisions, each wrapped in the element that names its kind ("decision"). */
    public List<JAXBElement<? extends TDRGElement>> getDrgElement() {
        return drgElement;
    }
}
