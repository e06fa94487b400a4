// Stand-in for the server's shared library: a native adapter parameter holding a string.
package de.lanritro.x4.server.shared.adapters.beans;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

@XmlAccessorType(XmlAccessType.FIELD)
public class StringProperty extends Property<String> {

    @XmlAttribute
    private String defaultValue;

    @Override
    public Class<String> getPropertyType() {
        return String.class;
    }

    @Override
    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }
}
