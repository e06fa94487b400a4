// Stand-in for the server's shared library: a state a case can be in.
package de.lanritro.x4.server.shared.casemanagement.casestates;

import java.util.UUID;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

import de.lanritro.x4.server.shared.casemanagement.CaseData;

@XmlAccessorType(XmlAccessType.FIELD)
public class CaseState extends CaseData {

    public CaseState() {
    }

    public CaseState(String name, String description, UUID uuid) {
        super(name, description, uuid);
    }
}
