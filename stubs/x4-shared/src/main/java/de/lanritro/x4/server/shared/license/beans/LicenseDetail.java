// Stand-in for the server's shared library: the terms of an installed licence.
package de.lanritro.x4.server.shared.license.beans;

import java.util.Date;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

@XmlAccessorType(XmlAccessType.FIELD)
public class LicenseDetail {

    @XmlAttribute
    private String serverVersion;

    @XmlAttribute
    private String licenseType;

    @XmlAttribute
    private Date validUntil;

    @XmlAttribute
    private Date updateUntil;

    @XmlAttribute
    private Date supportUntil;

    @XmlAttribute
    private Date createdOn;

    @XmlAttribute
    private long processesInUse;

    @XmlAttribute
    private long processCountLimit;

    public String getServerVersion() {
        return serverVersion;
    }

    public String getLicenseType() {
        return licenseType;
    }

    public Date getValidUntil() {
        return validUntil;
    }

    public Date getUpdateUntil() {
        return updateUntil;
    }

    public Date getSupportUntil() {
        return supportUntil;
    }

    public Date getCreatedOn() {
        return createdOn;
    }

    public long getProcessesInUse() {
        return processesInUse;
    }

    public long getProcessCountLimit() {
        return processCountLimit;
    }
}
