/*
 * JAXB-bound bean for one breakpoint, stored as attributes. Equality and hash code use only
 * processPath and actionId, so label and active can change without affecting set or map
 * membership, and a second breakpoint on the same component counts as a duplicate.
 */
package de.lanritro.x4frontend.serverconnection.beans.breakpoints;

import java.util.Objects;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

/**
 * One breakpoint as the designer keeps it: a component of a process, named by the process path
 * and the component's action id. Two breakpoints are the same when path and action id match.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class BreakpointUiState {

    @XmlAttribute(name = "processPath")
    private String processPath;

    @XmlAttribute(name = "actionId")
    private Integer actionId;

    @XmlAttribute(name = "label")
    private String label;

    /**
     * A breakpoint starts active, also when JAXB builds it through the no-argument constructor and
     * the attribute is absent.
     */
    @XmlAttribute(name = "active")
    private boolean active = true;

    /**
     * JAXB creates instances through this constructor before filling the fields.
     */
    public BreakpointUiState() {}

    public BreakpointUiState(String processPath, int actionId) {
        this.processPath = processPath;
        this.actionId = actionId;
    }

    public BreakpointUiState(String processPath, int actionId, String label, boolean active) {
        this(processPath, actionId);
        this.label = label;
        this.active = active;
    }

    public String getProcessPath() {
        return processPath;
    }

    public void setProcessPath(String processPath) {
        this.processPath = processPath;
    }

    public Integer getActionId() {
        return actionId;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    @Override
    public boolean equals(Object obj) {
        // Objects.equals lets two breakpoints with a null path or null id still compare equal.
        return obj instanceof BreakpointUiState && Objects.equals(processPath, ((BreakpointUiState) obj).processPath)
                && Objects.equals(actionId, ((BreakpointUiState) obj).actionId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(processPath, actionId);
    }
}
