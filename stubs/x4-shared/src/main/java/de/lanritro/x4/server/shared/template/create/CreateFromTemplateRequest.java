// Stand-in for the server's shared library: creates a file at a path from a template.
package de.lanritro.x4.server.shared.template.create;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

import de.lanritro.x4.server.shared.project.beans.RepositoryPath;

@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class CreateFromTemplateRequest {

    @XmlAttribute
    private String projectName;

    private RepositoryPath path;

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public RepositoryPath getPath() {
        return path;
    }

    public void setPath(RepositoryPath path) {
        this.path = path;
    }
}
