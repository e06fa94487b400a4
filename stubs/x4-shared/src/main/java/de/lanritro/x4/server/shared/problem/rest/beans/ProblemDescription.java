// Stand-in for the server's shared library: what is wrong with a file, and how bad it is.
package de.lanritro.x4.server.shared.problem.rest.beans;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

@XmlAccessorType(XmlAccessType.FIELD)
public class ProblemDescription {

    @XmlEnum
    @XmlType(name = "problemType")
    public enum Type {
        ERROR, WARNING
    }

    @XmlAttribute
    private Type type;

    @XmlValue
    private String description;

    public ProblemDescription() {
    }

    public ProblemDescription(Type type, String description) {
        this.type = type;
        this.description = description;
    }

    public Type getType() {
        return type;
    }

    public String getDescription() {
        return description;
    }
}
