// Stand-in for the server's shared library: the groups of the server.
package de.lanritro.x4.server.shared.perm.rest;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import de.lanritro.x4.auth.api.Group;

@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class GroupsResponse {

    @XmlElement(name = "group")
    private List<Group> groups = new ArrayList<>();

    public GroupsResponse() {
    }

    public GroupsResponse(List<Group> groups) {
        this.groups = new ArrayList<>(groups);
    }

    public List<Group> getGroups() {
        return groups;
    }
}
