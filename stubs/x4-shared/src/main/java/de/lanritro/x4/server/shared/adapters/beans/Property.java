// Stand-in for the server's shared library: a parameter of a native adapter, of type T.
package de.lanritro.x4.server.shared.adapters.beans;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(propOrder = { "description" })
public abstract class Property<T> {

    @XmlAttribute
    private String name;

    @XmlAttribute
    private Boolean required;

    @XmlElement
    private String description;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Boolean getRequired() {
        return required;
    }

    public void setRequired(Boolean required) {
        this.required = required;
    }

    /** String, Double or Boolean. */
    public abstract Class<T> getPropertyType();

    public abstract T getDefaultValue();

    /** The default as text, null if there is none. */
    public String getDefaultValueAsString() {
        T value = getDefaultValue();
        return value == null ? null : String.valueOf(value);
    }
}
