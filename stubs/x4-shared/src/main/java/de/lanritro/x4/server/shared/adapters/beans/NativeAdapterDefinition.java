// Stand-in for the server's shared library: the definition (.nad) of an adapter that a project implements.
package de.lanritro.x4.server.shared.adapters.beans;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/** The icons are project paths of image files below the project's "Icons" folder. */
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(propOrder = { "description", "operations", "properties" })
public class NativeAdapterDefinition {

    @XmlAttribute
    private String name;

    @XmlAttribute
    private String version;

    @XmlAttribute
    private String category;

    @XmlAttribute(name = "package")
    private String packageName;

    @XmlAttribute
    private String licenseKey;

    @XmlAttribute
    private String icon16;

    @XmlAttribute
    private String icon24;

    @XmlAttribute
    private String icon32;

    @XmlAttribute
    private String icon48;

    private String description;

    @XmlElementWrapper(name = "operations")
    @XmlElement(name = "operation")
    private List<Operation> operations = new ArrayList<>();

    @XmlElementWrapper(name = "properties")
    @XmlElements({ @XmlElement(name = "stringProperty", type = StringProperty.class),
            @XmlElement(name = "numberProperty", type = NumberProperty.class),
            @XmlElement(name = "booleanProperty", type = BooleanProperty.class) })
    private List<Property<?>> properties = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getPackage() {
        return packageName;
    }

    public void setPackage(String packageName) {
        this.packageName = packageName;
    }

    public String getLicenseKey() {
        return licenseKey;
    }

    public void setLicenseKey(String licenseKey) {
        this.licenseKey = licenseKey;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getIcon16() {
        return icon16;
    }

    public void setIcon16(String icon16) {
        this.icon16 = icon16;
    }

    public String getIcon24() {
        return icon24;
    }

    public void setIcon24(String icon24) {
        this.icon24 = icon24;
    }

    public String getIcon32() {
        return icon32;
    }

    public void setIcon32(String icon32) {
        this.icon32 = icon32;
    }

    public String getIcon48() {
        return icon48;
    }

    public void setIcon48(String icon48) {
        this.icon48 = icon48;
    }

    public List<Operation> getOperations() {
        return operations;
    }

    public List<Property<?>> getProperties() {
        return properties;
    }
}
