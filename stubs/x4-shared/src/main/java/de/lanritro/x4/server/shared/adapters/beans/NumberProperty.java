// Stand-in for the server's shared library: a native adapter parameter holding a number.
package de.lanritro.x4.server.shared.adapters.beans;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

@XmlAccessorType(XmlAccessType.FIELD)
public class NumberProperty extends Property<Double> {

    @XmlAttribute
    private Double defaultValue;

    @Override
    public Class<Double> getPropertyType() {
        return Double.class;
    }

    @Override
    public Double getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(Double defaultValue) {
        this.defaultValue = defaultValue;
    }
}
