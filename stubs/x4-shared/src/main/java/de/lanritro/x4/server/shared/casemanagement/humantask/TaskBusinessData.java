// Stand-in for the server's shared library: a business data element that a human task shows.
package de.lanritro.x4.server.shared.casemanagement.humantask;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.Unmarshaller;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlTransient;

/**
 * Mirrors one element of the case's business data (the ref id is its UUID) with the name the task shows, whether
 * the task shows it (checked) and whether it may be changed there.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public abstract class TaskBusinessData {

    @XmlAttribute
    private String refId;

    @XmlAttribute
    private String displayName;

    @XmlAttribute
    private boolean readOnly;

    /** Whether the task shows the element; only checked elements are stored. */
    @XmlTransient
    private boolean checked;

    @XmlTransient
    private TaskBusinessData parent;

    @XmlElements({ @XmlElement(name = "group", type = TaskGroup.class),
            @XmlElement(name = "feature", type = TaskFeature.class) })
    private List<TaskBusinessData> children = new ArrayList<>();

    public String getRefId() {
        return refId;
    }

    public void setRefId(String refId) {
        this.refId = refId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public TaskBusinessData getParent() {
        return parent;
    }

    public void setParent(TaskBusinessData parent) {
        this.parent = parent;
    }

    public List<TaskBusinessData> getChildren() {
        return children;
    }

    @SuppressWarnings("unused") // JAXB callback
    private void afterUnmarshal(Unmarshaller unmarshaller, Object parentObject) {
        if (parentObject instanceof TaskBusinessData) {
            parent = (TaskBusinessData) parentObject;
        }
    }
}
