// Stand-in for the server's shared library: one project, as it is after a change.
package de.lanritro.x4.server.shared.project.rest.beans;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import de.lanritro.x4.server.shared.project.beans.Project;

@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class GetProjectResponse {

    private Project project;

    public GetProjectResponse() {
    }

    public GetProjectResponse(Project project) {
        this.project = project;
    }

    public Project getProject() {
        return project;
    }
}
