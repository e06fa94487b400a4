// Stand-in for the server's shared library: the business data a human task shows, and its key identifier.
package de.lanritro.x4.server.shared.casemanagement.humantask;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

/** The key identifier is the name of the feature that identifies a case in the task list. */
@XmlAccessorType(XmlAccessType.FIELD)
public class BusinessData {

    @XmlAttribute
    private String keyIdentifier;

    @XmlElement(name = "category")
    private List<TaskCategory> categories = new ArrayList<>();

    public String getKeyIdentifier() {
        return keyIdentifier;
    }

    public void setKeyIdentifier(String keyIdentifier) {
        this.keyIdentifier = keyIdentifier;
    }

    public List<TaskCategory> getCategories() {
        return categories;
    }

    public void setCategories(List<TaskCategory> categories) {
        this.categories = categories;
    }
}
