// Stand-in for the server's shared library: the project under its new name.
package de.lanritro.x4.server.shared.project.rest.beans;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import de.lanritro.x4.server.shared.project.beans.Project;

@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class RenameProjectResponse {

    private Project newProject;

    public RenameProjectResponse() {
    }

    public RenameProjectResponse(Project newProject) {
        this.newProject = newProject;
    }

    public Project getNewProject() {
        return newProject;
    }
}
