// Stand-in for the server's shared library: DMN 1.1 model, a decision and the expression (a decision table) that makes it.
package de.lanritro.x4.server.shared.rule;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlElementRefs;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "tDecision", propOrder = { "expression" })
public class TDecision extends TDRGElement {

    @XmlElementRefs({
            @XmlElementRef(name = "decisionTable", namespace = DMN_NAMESPACE, type = JAXBElement.class, required = false),
            @XmlElementRef(name = "literalExpression", namespace = DMN_NAMESPACE, type = JAXBElement.class, required = false) })
    private JAXBElement<? extends TExpression> expression;

    /** The expression, wrapped in the element that names its kind ("decisionTable"). */
    public JAXBElement<? extends TExpression> getExpression() {
        return expression;
    }

    public void setExpression(JAXBElement<? extends TExpression> expression) {
        this.expression = expression;
    }
}
