// Stand-in for the server's shared library: DMN 1.1 model, an expression and the type of its value.
package de.lanritro.x4.server.shared.rule;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "tExpression")
public class TExpression extends TDMNElement {

    @XmlAttribute
    private QName typeRef;

    public QName getTypeRef() {
        return typeRef;
    }

    public void setTypeRef(QName typeRef) {
        this.typeRef = typeRef;
    }
}
