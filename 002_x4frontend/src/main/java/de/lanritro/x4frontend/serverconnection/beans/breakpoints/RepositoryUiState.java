/*
 * Breakpoint state for one repository in the Breakpoints XML. Its name and skipped values become
 * attributes of the Repository element, and each BreakpointUiState becomes a nested Breakpoint
 * element. Fields are bound directly, and the no-argument constructor lets JAXB create instances.
 */
package de.lanritro.x4frontend.serverconnection.beans.breakpoints;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "Repository")
@XmlAccessorType(XmlAccessType.FIELD)
public class RepositoryUiState {

    @XmlElement(name = "Breakpoint")
    private List<BreakpointUiState> breakpointList = new ArrayList<>();

    @XmlAttribute(name = "name")
    private String name;

    /**
     * Defaults to false, so an element without a skipped attribute reads as not skipped.
     */
    @XmlAttribute(name = "skipped")
    private boolean skipped;

    public RepositoryUiState() {}

    public RepositoryUiState(String name){
        this.name = name;
    }

    /**
     * Keeps the given list itself, so addBreakpoint appends to the caller's list. A null list
     * makes addBreakpoint throw NullPointerException.
     */
    public RepositoryUiState(String name, List<BreakpointUiState> breakpointList) {
        this.name = name;
        this.breakpointList = breakpointList;
    }

    public List<BreakpointUiState> getBreakpoints() {
        return breakpointList;
    }

    public void addBreakpoint(BreakpointUiState breakpoint){
        breakpointList.add(breakpoint);
    }

    public void setBreakpoints(List<BreakpointUiState> breakpoints) {
        this.breakpointList = breakpoints;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSkipped() {
        return skipped;
    }

    public void setSkipped(boolean skipped) {
        this.skipped = skipped;
    }
}
