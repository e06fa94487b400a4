// Stand-in for the server's shared library: the licence state of the server and what the licence grants.
package de.lanritro.x4.server.shared.license.beans;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/** Without a licence only the status is set and the lists are empty. */
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(propOrder = { "adapters", "features", "licenseDetails", "customerInformation" })
public class LicenseInformation {

    @XmlAttribute(required = true)
    private LicenseStatus status;

    @XmlAttribute
    private XMLGregorianCalendar validUntil;

    @XmlElement(name = "adapter")
    private List<LicensedAdapter> adapters = new ArrayList<>();

    @XmlElement(name = "feature")
    private List<LicenseFeature> features = new ArrayList<>();

    @XmlElement(name = "licenseDetail")
    private List<LicenseDetail> licenseDetails = new ArrayList<>();

    @XmlElement(name = "customer")
    private List<LicenseCustomerInformation> customerInformation = new ArrayList<>();

    public LicenseInformation() {
    }

    public LicenseInformation(LicenseStatus status) {
        this.status = status;
    }

    public LicenseStatus getStatus() {
        return status;
    }

    public XMLGregorianCalendar getValidUntil() {
        return validUntil;
    }

    public List<LicensedAdapter> getAdapters() {
        return adapters;
    }

    public List<LicenseFeature> getFeatures() {
        return features;
    }

    public List<LicenseDetail> getLicenseDetails() {
        return licenseDetails;
    }

    public List<LicenseCustomerInformation> getCustomerInformation() {
        return customerInformation;
    }
}
