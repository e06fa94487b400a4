// Stand-in for the server's shared library: an element of a case's business data tree.
package de.lanritro.x4.server.shared.casemanagement.businessdata;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.xml.bind.Unmarshaller;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

import de.lanritro.x4.server.shared.casemanagement.CaseData;

/** Categories hold groups, groups hold features; each child knows its parent. */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(propOrder = { "description", "children" })
public abstract class CaseBusinessData extends CaseData {

    @XmlTransient
    private CaseBusinessData parent;

    @XmlElements({ @XmlElement(name = "group", type = CaseGroup.class),
            @XmlElement(name = "feature", type = CaseFeature.class) })
    private List<CaseBusinessData> children = new ArrayList<>();

    protected CaseBusinessData() {
    }

    protected CaseBusinessData(String name, String description, UUID uuid) {
        super(name, description, uuid);
    }

    public CaseBusinessData getParent() {
        return parent;
    }

    public void setParent(CaseBusinessData parent) {
        this.parent = parent;
    }

    public List<CaseBusinessData> getChildren() {
        return children;
    }

    @SuppressWarnings("unused") // JAXB callback
    private void afterUnmarshal(Unmarshaller unmarshaller, Object parentObject) {
        if (parentObject instanceof CaseBusinessData) {
            parent = (CaseBusinessData) parentObject;
        }
    }
}
