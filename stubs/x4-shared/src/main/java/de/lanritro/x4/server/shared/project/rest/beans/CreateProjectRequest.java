// Stand-in for the server's shared library: creates a project of a type, or from a project template.
package de.lanritro.x4.server.shared.project.rest.beans;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

import de.lanritro.x4.server.shared.project.beans.ProjectType;

@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class CreateProjectRequest {

    @XmlAttribute
    private ProjectType projectType;

    @XmlAttribute
    private String templateId;

    public ProjectType getProjectType() {
        return projectType;
    }

    public void setProjectType(ProjectType projectType) {
        this.projectType = projectType;
    }

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }
}
