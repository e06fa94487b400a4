// Stand-in for the server's shared library: a user or group that permissions are given to.
package de.lanritro.x4.server.shared.perm;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlTransient;

@XmlTransient
@XmlAccessorType(XmlAccessType.FIELD)
public abstract class PermissionOwner {

    @XmlAttribute
    private String displayName;

    protected PermissionOwner() {
    }

    protected PermissionOwner(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }
}
