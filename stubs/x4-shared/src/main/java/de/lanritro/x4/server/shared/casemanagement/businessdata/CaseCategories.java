// Stand-in for the server's shared library: a case's business data model, the content of a .domainmodel file.
package de.lanritro.x4.server.shared.casemanagement.businessdata;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class CaseCategories {

    @XmlElements({ @XmlElement(name = "category", type = CaseCategory.class) })
    private List<CaseBusinessData> caseCategories = new ArrayList<>();

    public List<CaseBusinessData> getCaseCategories() {
        return caseCategories;
    }
}
