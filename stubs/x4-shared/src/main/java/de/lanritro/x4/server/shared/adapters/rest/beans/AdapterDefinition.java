// Stand-in for the server's shared library: an adapter the server offers to processes.
package de.lanritro.x4.server.shared.adapters.rest.beans;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The name is the adapter's id, the iXname the name shown to users. The type "native" marks an adapter that a
 * project of the server defines; a transfer adapter moves documents rather than working on them.
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(propOrder = { "description", "properties", "actions" })
public class AdapterDefinition {

    @XmlAttribute(required = true)
    private String name;

    @XmlAttribute(name = "iXname", required = true)
    private String iXname;

    @XmlAttribute
    private String code;

    @XmlAttribute
    private String category;

    @XmlAttribute
    private String version;

    @XmlAttribute
    private String type;

    @XmlAttribute
    private boolean transfer;

    @XmlAttribute
    private String iconKey;

    private String description;

    @XmlElement(name = "property")
    private List<AdapterProperty> properties = new ArrayList<>();

    @XmlElement(name = "action")
    private List<AdapterAction> actions = new ArrayList<>();

    public String getName() {
        return name;
    }

    public String getiXname() {
        return iXname;
    }

    public String getCode() {
        return code;
    }

    public String getCategory() {
        return category;
    }

    public String getVersion() {
        return version;
    }

    public String getType() {
        return type;
    }

    public boolean isTransfer() {
        return transfer;
    }

    public String getIconKey() {
        return iconKey;
    }

    public String getDescription() {
        return description;
    }

    public List<AdapterProperty> getProperties() {
        return properties;
    }

    public List<AdapterAction> getActions() {
        return actions;
    }
}
