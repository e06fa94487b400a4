// Stand-in for the server's shared library: a category of business data, holding groups.
package de.lanritro.x4.server.shared.casemanagement.businessdata;

import java.util.UUID;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@XmlAccessorType(XmlAccessType.FIELD)
public class CaseCategory extends CaseBusinessData {

    public CaseCategory() {
    }

    public CaseCategory(String name, String description, UUID uuid) {
        super(name, description, uuid);
    }
}
