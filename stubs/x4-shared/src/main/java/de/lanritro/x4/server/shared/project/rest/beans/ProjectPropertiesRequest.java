// Stand-in for the server's shared library: sets one property of a project.
package de.lanritro.x4.server.shared.project.rest.beans;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class ProjectPropertiesRequest {

    @XmlAttribute
    private String property;

    /** A simple value (Boolean, String, number), written with its XML schema type. */
    private Object value;

    public ProjectPropertiesRequest() {
    }

    public ProjectPropertiesRequest(String property, Object value) {
        this.property = property;
        this.value = value;
    }

    public String getProperty() {
        return property;
    }

    public Object getValue() {
        return value;
    }
}
