// Stand-in for the server's shared library: a named element of a case model (state, category, group, feature).
package de.lanritro.x4.server.shared.casemanagement;

import java.util.UUID;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import de.lanritro.x4.server.shared.xml.jaxb.UuidAdapter;

/** Elements are referred to by their UUID, so renaming one keeps the references. */
@XmlTransient
@XmlAccessorType(XmlAccessType.FIELD)
public abstract class CaseData {

    @XmlAttribute(required = true)
    @XmlJavaTypeAdapter(UuidAdapter.class)
    private UUID uuid;

    @XmlAttribute
    private String name;

    @XmlElement
    private String description;

    protected CaseData() {
    }

    protected CaseData(String name, String description, UUID uuid) {
        this.name = name;
        this.description = description;
        this.uuid = uuid;
    }

    public UUID getUuid() {
        return uuid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
