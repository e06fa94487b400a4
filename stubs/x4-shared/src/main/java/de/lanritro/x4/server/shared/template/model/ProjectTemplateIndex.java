// Stand-in for the server's shared library: the description of a project template.
package de.lanritro.x4.server.shared.template.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

/** The project type is the name of a ProjectType constant. */
@XmlAccessorType(XmlAccessType.FIELD)
public class ProjectTemplateIndex {

    @XmlAttribute
    private String id;

    @XmlAttribute
    private String projectType;

    @XmlAttribute
    private String category;

    @XmlAttribute
    private String title;

    @XmlElement
    private String description;

    public ProjectTemplateIndex() {
    }

    public ProjectTemplateIndex(String id, String projectType, String category, String title, String description) {
        this.id = id;
        this.projectType = projectType;
        this.category = category;
        this.title = title;
        this.description = description;
    }

    public String getId() {
        return id;
    }

    public String getProjectType() {
        return projectType;
    }

    public String getCategory() {
        return category;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }
}
