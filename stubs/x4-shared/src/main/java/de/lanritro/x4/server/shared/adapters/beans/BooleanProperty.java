// Stand-in for the server's shared library: a native adapter parameter holding a boolean.
package de.lanritro.x4.server.shared.adapters.beans;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

@XmlAccessorType(XmlAccessType.FIELD)
public class BooleanProperty extends Property<Boolean> {

    @XmlAttribute
    private Boolean defaultValue;

    @Override
    public Class<Boolean> getPropertyType() {
        return Boolean.class;
    }

    @Override
    public Boolean getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(Boolean defaultValue) {
        this.defaultValue = defaultValue;
    }
}
