// Stand-in for the server's shared library: a group of business data features.
package de.lanritro.x4.server.shared.casemanagement.businessdata;

import java.util.UUID;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@XmlAccessorType(XmlAccessType.FIELD)
public class CaseGroup extends CaseBusinessData {

    public CaseGroup() {
    }

    public CaseGroup(String name, String description, UUID uuid) {
        super(name, description, uuid);
    }
}
