// Stand-in for the server's shared library: a deadline at a fixed time.
package de.lanritro.x4.server.shared.casemanagement.humantask;

import java.util.Date;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

@XmlAccessorType(XmlAccessType.FIELD)
public class UntilDeadline extends Deadline {

    @XmlAttribute
    private Date value;

    public Date getValue() {
        return value;
    }

    public void setValue(Date value) {
        this.value = value;
    }
}
