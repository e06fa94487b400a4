// Stand-in for the server's shared library: gives a placeholder group a new name.
package de.lanritro.x4.server.shared.placeholder.rest.beans;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class RenamePlaceholderGroupRequest {

    /** The new name. */
    @XmlAttribute
    private String group;

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }
}
