// Stand-in for the server's shared library: the project templates the server offers.
package de.lanritro.x4.server.shared.template.rest;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import de.lanritro.x4.server.shared.template.model.ProjectTemplateIndex;

@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class ProjectTemplateResponse {

    @XmlElement(name = "projectTemplate")
    private List<ProjectTemplateIndex> projectTemplateIndex = new ArrayList<>();

    public ProjectTemplateResponse() {
    }

    public ProjectTemplateResponse(List<ProjectTemplateIndex> projectTemplateIndex) {
        this.projectTemplateIndex = new ArrayList<>(projectTemplateIndex);
    }

    public List<ProjectTemplateIndex> getProjectTemplateIndex() {
        return projectTemplateIndex;
    }
}
