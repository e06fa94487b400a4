// Stand-in for the server's shared library: a user as the server's authentication lists it.
package de.lanritro.x4.auth.api;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/** A permission owner whose user name is its login name. */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "authUser")
public class User extends de.lanritro.x4.server.shared.perm.User {

    public User() {
    }

    public User(String username, String displayName) {
        super(username, displayName);
    }

    public String getUsername() {
        return getLoginName();
    }
}
