/*
 * Base for named tree nodes. The name field is not mapped here; subclasses map it by overriding
 * getName. wadlAllowed is a Boolean attribute that stays null when absent. The tree label defaults
 * to the name.
 */
package de.lanritro.x4frontend.editor.webserviceeditor.jaxb.model;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlTransient;

@XmlTransient
public abstract class StructureNode extends WebserviceNode {

    private String name;

	@XmlAttribute(name="wadlAllowed")
	private Boolean wadlAllowed;

    public String getName() {
        return name;
    }

    public void setName(final String name) {
        this.name = name;
    }

    @Override
    public String getNodeLabel() {
        return getName();
    }

    public abstract String getType();

    public Boolean isWadlAllowed() {
        return wadlAllowed;
    }

    public void setWadlAllowed(final Boolean wadlAllowed) {
        this.wadlAllowed = wadlAllowed;
    }

}
