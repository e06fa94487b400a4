// Stand-in for the server's shared library: a user of the server.
package de.lanritro.x4.server.shared.perm;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

@XmlAccessorType(XmlAccessType.FIELD)
public class User extends PermissionOwner {

    @XmlAttribute
    private String loginName;

    public User() {
    }

    public User(String loginName, String displayName) {
        super(displayName);
        this.loginName = loginName;
    }

    public String getLoginName() {
        return loginName;
    }
}
