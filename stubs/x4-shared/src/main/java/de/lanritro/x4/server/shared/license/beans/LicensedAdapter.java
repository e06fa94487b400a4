// Stand-in for the server's shared library: an adapter the licence grants.
package de.lanritro.x4.server.shared.license.beans;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

@XmlAccessorType(XmlAccessType.FIELD)
public class LicensedAdapter {

    @XmlAttribute
    private String code;

    @XmlAttribute
    private String displayName;

    public String getCode() {
        return code;
    }

    public String getDisplayName() {
        return displayName;
    }
}
