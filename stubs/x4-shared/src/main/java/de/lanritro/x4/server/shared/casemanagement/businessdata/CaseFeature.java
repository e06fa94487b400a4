// Stand-in for the server's shared library: a single business data value of a case, with type and default.
package de.lanritro.x4.server.shared.casemanagement.businessdata;

import java.util.UUID;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

/** The default value is text; a DateTime default is an ISO date-time in UTC. */
@XmlAccessorType(XmlAccessType.FIELD)
public class CaseFeature extends CaseBusinessData {

    @XmlAttribute
    private CaseFeatureDataType dataType;

    @XmlAttribute
    private String defaultValue;

    public CaseFeature() {
    }

    public CaseFeature(String name, CaseFeatureDataType dataType, UUID uuid) {
        super(name, null, uuid);
        this.dataType = dataType;
    }

    public CaseFeatureDataType getDataType() {
        return dataType;
    }

    public void setDataType(CaseFeatureDataType dataType) {
        this.dataType = dataType;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }
}
