// Stand-in for the server's shared library: the user or group a human task is assigned to.
package de.lanritro.x4.server.shared.casemanagement.humantask;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlEnum;

/** The name is a user's login name or a group's name. */
@XmlAccessorType(XmlAccessType.FIELD)
public class AssignedPermissionOwner {

    @XmlEnum
    public enum PermissionOwnerType {
        user, group
    }

    @XmlAttribute
    private String name;

    @XmlAttribute
    private PermissionOwnerType type;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public PermissionOwnerType getType() {
        return type;
    }

    public void setType(PermissionOwnerType type) {
        this.type = type;
    }
}
