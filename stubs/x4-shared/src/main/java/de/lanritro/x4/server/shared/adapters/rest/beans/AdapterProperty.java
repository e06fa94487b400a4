// Stand-in for the server's shared library: a setting of an adapter, with its default and its allowed values.
package de.lanritro.x4.server.shared.adapters.rest.beans;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

/** The data type is a name such as "string" or "array"; an array property takes one of its allowed values. */
@XmlAccessorType(XmlAccessType.FIELD)
public class AdapterProperty {

    @XmlAttribute
    private String name;

    @XmlAttribute
    private String dataType;

    @XmlAttribute
    private String defaultValue;

    @XmlAttribute
    private String value;

    @XmlElement(name = "allowedValue")
    private List<AdapterPropertyValue> allowedValues = new ArrayList<>();

    public AdapterProperty() {
    }

    public AdapterProperty(String name, String dataType, String defaultValue, List<AdapterPropertyValue> allowedValues) {
        this.name = name;
        this.dataType = dataType;
        this.defaultValue = defaultValue;
        this.allowedValues = new ArrayList<>(allowedValues);
    }

    public String getDataType() {
        return dataType;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public List<AdapterPropertyValue> getAllowedValues() {
        return allowedValues;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
