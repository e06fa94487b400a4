/*
 * Holds the single handler mode of an operation's input or output. It is read and written as the
 * type attribute using the strings InputOutputType defines, and is null when the attribute is
 * missing.
 */
package de.lanritro.x4frontend.editor.webserviceeditor.jaxb.model;

import de.lanritro.x4frontend.editor.webserviceeditor.jaxb.enumTypes.InputOutputType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

@XmlAccessorType(XmlAccessType.FIELD)
public class InputOutputHandler {

    @XmlAttribute(name = "type")
    private InputOutputType type;

    public InputOutputType getType() {
        return type;
    }

    public void setType(final InputOutputType type) {
        this.type = type;
    }
}
