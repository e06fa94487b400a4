// Stand-in for the server's shared library: DMN 1.1 model, an input column of a decision table.
package de.lanritro.x4.server.shared.rule;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "tInputClause", propOrder = { "inputExpression" })
public class TInputClause extends TDMNElement {

    @XmlElement(required = true)
    private TLiteralExpression inputExpression;

    /** What the column tests: its text, type and markings. */
    public TLiteralExpression getInputExpression() {
        return inputExpression;
    }

    public void setInputExpression(TLiteralExpression inputExpression) {
        this.inputExpression = inputExpression;
    }
}
