// Stand-in for the server's shared library: one allowed value of an adapter property.
package de.lanritro.x4.server.shared.adapters.rest.beans;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

@XmlAccessorType(XmlAccessType.FIELD)
public class AdapterPropertyValue {

    @XmlAttribute
    private String name;

    @XmlAttribute
    private String value;

    public AdapterPropertyValue() {
    }

    public AdapterPropertyValue(String name, String value) {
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
