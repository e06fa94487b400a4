// Stand-in for the server's shared library: whether an uploaded project template can be imported.
package de.lanritro.x4.server.shared.template.rest;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

import de.lanritro.x4.server.shared.template.model.ProjectTemplateIndex;

/** The template's index if it could be read, whether its id is valid, and whether a template with it exists. */
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class ValidImportProjectTemplateResponse {

    private ProjectTemplateIndex templateIndex;

    @XmlAttribute
    private boolean validGUID;

    @XmlAttribute
    private boolean presentTemplate;

    public ValidImportProjectTemplateResponse() {
    }

    public ValidImportProjectTemplateResponse(ProjectTemplateIndex templateIndex, boolean validGUID,
            boolean presentTemplate) {
        this.templateIndex = templateIndex;
        this.validGUID = validGUID;
        this.presentTemplate = presentTemplate;
    }

    public ProjectTemplateIndex getTemplateIndex() {
        return templateIndex;
    }

    public boolean isValidGUID() {
        return validGUID;
    }

    public boolean isPresentTemplate() {
        return presentTemplate;
    }
}
