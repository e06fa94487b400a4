// Stand-in for the server's shared library: DMN 1.1 model, the elements that wrap its decisions and expressions.
package de.lanritro.x4.server.shared.rule;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

@XmlRegistry
public class ObjectFactory {

    private static final String NS = TDMNElement.DMN_NAMESPACE;

    @XmlElementDecl(namespace = NS, name = "decision")
    public JAXBElement<TDecision> createDecision(TDecision value) {
        return new JAXBElement<>(new QName(NS, "decision"), TDecision.class, value);
    }

    @XmlElementDecl(namespace = NS, name = "decisionTable")
    public JAXBElement<TDecisionTable> createDecisionTable(TDecisionTable value) {
        return new JAXBElement<>(new QName(NS, "decisionTable"), TDecisionTable.class, value);
    }

    @XmlElementDecl(namespace = NS, name = "literalExpression")
    public JAXBElement<TLiteralExpression> createLiteralExpression(TLiteralExpression value) {
        return new JAXBElement<>(new QName(NS, "literalExpression"), TLiteralExpression.class, value);
    }
}
