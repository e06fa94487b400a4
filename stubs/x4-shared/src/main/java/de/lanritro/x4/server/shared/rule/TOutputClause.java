// Stand-in for the server's shared library: DMN 1.1 model, an output column of a decision table.
package de.lanritro.x4.server.shared.rule;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "tOutputClause")
public class TOutputClause extends TDMNElement {

    @XmlAttribute
    private String name;

    @XmlAttribute
    private QName typeRef;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public QName getTypeRef() {
        return typeRef;
    }

    public void setTypeRef(QName typeRef) {
        this.typeRef = typeRef;
    }
}
