// Stand-in for the server's shared library: the licence holder.
package de.lanritro.x4.server.shared.license.beans;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

@XmlAccessorType(XmlAccessType.FIELD)
public class LicenseCustomerInformation {

    @XmlAttribute
    private String customerName;

    @XmlAttribute
    private String customerContactName;

    @XmlAttribute
    private String customerNumber;

    @XmlAttribute
    private String customerEmail;

    public String getCustomerName() {
        return customerName;
    }

    public String getCustomerContactName() {
        return customerContactName;
    }

    public String getCustomerNumber() {
        return customerNumber;
    }

    public String getCustomerEmail() {
        return customerEmail;
    }
}
