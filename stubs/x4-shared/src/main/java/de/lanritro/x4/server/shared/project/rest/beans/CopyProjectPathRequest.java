// Stand-in for the server's shared library: copies a file to the given path of the given project.
package de.lanritro.x4.server.shared.project.rest.beans;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

import de.lanritro.x4.server.shared.project.beans.RepositoryPath;

@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class CopyProjectPathRequest {

    @XmlAttribute
    private String project;

    private RepositoryPath path;

    public String getProject() {
        return project;
    }

    public void setProject(String project) {
        this.project = project;
    }

    public RepositoryPath getPath() {
        return path;
    }

    public void setPath(RepositoryPath path) {
        this.path = path;
    }
}
