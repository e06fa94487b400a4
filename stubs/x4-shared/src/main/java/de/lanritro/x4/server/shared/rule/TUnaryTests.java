// Stand-in for the server's shared library: DMN 1.1 model, the tests a rule applies to one input value, written as text.
package de.lanritro.x4.server.shared.rule;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "tUnaryTests", propOrder = { "text" })
public class TUnaryTests extends TDMNElement {

    @XmlElement(required = true)
    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
