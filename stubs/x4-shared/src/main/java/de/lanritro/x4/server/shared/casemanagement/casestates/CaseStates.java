// Stand-in for the server's shared library: the states of a case, the content of a .state file.
package de.lanritro.x4.server.shared.casemanagement.casestates;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class CaseStates {

    @XmlElement(name = "caseState")
    private List<CaseState> caseStates = new ArrayList<>();

    public List<CaseState> getCaseStates() {
        return caseStates;
    }
}
