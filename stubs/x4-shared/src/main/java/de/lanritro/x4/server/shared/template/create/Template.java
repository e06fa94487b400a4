// Stand-in for the server's shared library: a file template kept on the server.
package de.lanritro.x4.server.shared.template.create;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/** The type is the template's category; the file name is the name of the file the template was made from. */
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class Template {

    @XmlAttribute
    private String id;

    @XmlAttribute
    private String type;

    @XmlAttribute
    private String fileName;

    @XmlElement
    private String description;

    public Template() {
    }

    public Template(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /** A copy to edit; it keeps the id, so saving it changes this template. */
    public Template copy() {
        Template copy = new Template(id);
        copy.type = type;
        copy.fileName = fileName;
        copy.description = description;
        return copy;
    }
}
