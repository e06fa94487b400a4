// Stand-in for the server's shared library: a group of users of the server.
package de.lanritro.x4.server.shared.perm;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

@XmlAccessorType(XmlAccessType.FIELD)
public class Group extends PermissionOwner {

    @XmlAttribute
    private String name;

    public Group() {
    }

    public Group(String name, String displayName) {
        super(displayName);
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
