// Stand-in for the server's shared library: makes a template from a file of a project.
package de.lanritro.x4.server.shared.template.create;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import de.lanritro.x4.server.shared.project.beans.RepositoryPath;

@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(propOrder = { "template", "file" })
public class AddTemplateRequest {

    @XmlAttribute
    private String projectName;

    private Template template;

    private RepositoryPath file;

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public Template getTemplate() {
        return template;
    }

    public void setTemplate(Template template) {
        this.template = template;
    }

    public RepositoryPath getFile() {
        return file;
    }

    public void setFile(RepositoryPath file) {
        this.file = file;
    }
}
