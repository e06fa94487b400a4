// Stand-in for the server's shared library: a list of file templates.
package de.lanritro.x4.server.shared.template.create;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class Templates {

    @XmlElement(name = "template")
    private List<Template> templates = new ArrayList<>();

    public List<Template> getTemplates() {
        return templates;
    }
}
