// Stand-in for the server's shared library: an operation an adapter offers: a label and the value a process stores.
package de.lanritro.x4.server.shared.adapters.rest.beans;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

@XmlAccessorType(XmlAccessType.FIELD)
public class AdapterAction {

    @XmlAttribute
    private String name;

    @XmlAttribute
    private String value;

    public AdapterAction() {
    }

    public AdapterAction(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
