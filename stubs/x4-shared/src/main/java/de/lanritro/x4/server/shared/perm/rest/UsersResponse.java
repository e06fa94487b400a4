// Stand-in for the server's shared library: the active users of the server.
package de.lanritro.x4.server.shared.perm.rest;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import de.lanritro.x4.auth.api.User;

@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class UsersResponse {

    @XmlElement(name = "user")
    private List<User> users = new ArrayList<>();

    public UsersResponse() {
    }

    public UsersResponse(List<User> users) {
        this.users = new ArrayList<>(users);
    }

    public List<User> getUsers() {
        return users;
    }
}
