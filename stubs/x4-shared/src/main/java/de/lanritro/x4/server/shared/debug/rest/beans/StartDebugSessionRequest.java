// Stand-in for the server's shared library: starts debugging a process with the given breakpoints.
package de.lanritro.x4.server.shared.debug.rest.beans;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import de.lanritro.x4.server.designer.access.debug.rest.beans.Breakpoint;
import de.lanritro.x4.server.shared.project.beans.RepositoryPath;

@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(propOrder = { "process", "breakpoints" })
public class StartDebugSessionRequest {

    private RepositoryPath process;

    @XmlElement(name = "breakpoint")
    private List<Breakpoint> breakpoints = new ArrayList<>();

    protected StartDebugSessionRequest() {
    }

    public StartDebugSessionRequest(RepositoryPath process, List<Breakpoint> breakpoints) {
        this.process = process;
        this.breakpoints = new ArrayList<>(breakpoints);
    }

    public RepositoryPath getProcess() {
        return process;
    }

    public List<Breakpoint> getBreakpoints() {
        return breakpoints;
    }
}
