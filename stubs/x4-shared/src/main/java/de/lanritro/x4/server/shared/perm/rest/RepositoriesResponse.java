// Stand-in for the server's shared library: the repositories a user may work in, and the server's version.
package de.lanritro.x4.server.shared.perm.rest;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class RepositoriesResponse {

    @XmlAttribute
    private String version;

    @XmlElement(name = "repository")
    private List<String> repositories = new ArrayList<>();

    public RepositoriesResponse() {
    }

    public RepositoriesResponse(String version, List<String> repositories) {
        this.version = version;
        this.repositories = new ArrayList<>(repositories);
    }

    public String getVersion() {
        return version;
    }

    public List<String> getRepositories() {
        return repositories;
    }
}
