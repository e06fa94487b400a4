// Stand-in for the server's shared library: when a human task is due, and the case state it then moves to.
package de.lanritro.x4.server.shared.casemanagement.humantask;

import java.util.UUID;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import de.lanritro.x4.server.shared.xml.jaxb.UuidAdapter;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlSeeAlso({ NoDeadline.class, DurationDeadline.class, UntilDeadline.class })
public abstract class Deadline {

    @XmlAttribute
    @XmlJavaTypeAdapter(UuidAdapter.class)
    private UUID continueWithCaseState;

    public UUID getContinueWithCaseState() {
        return continueWithCaseState;
    }

    public void setContinueWithCaseState(UUID continueWithCaseState) {
        this.continueWithCaseState = continueWithCaseState;
    }
}
