// Stand-in for the server's shared library: a running debug session with the steps it has taken so far.
package de.lanritro.x4.server.shared.debug.rest.beans;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.UUID;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import de.lanritro.x4.server.shared.debug.DebugProcessCallstack;
import de.lanritro.x4.server.shared.xml.jaxb.UuidAdapter;

@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(propOrder = { "callstack", "debuggedSteps" })
public class DebugSessionExecutionInformation {

    @XmlAttribute
    @XmlJavaTypeAdapter(UuidAdapter.class)
    private UUID sessionId;

    private DebugProcessCallstack callstack;

    @XmlElement(name = "debuggedStep")
    private List<DebugStateResponse> debuggedSteps = new ArrayList<>();

    public DebugSessionExecutionInformation() {
    }

    public DebugSessionExecutionInformation(UUID sessionId, DebugProcessCallstack callstack,
            List<DebugStateResponse> debuggedSteps) {
        this.sessionId = sessionId;
        this.callstack = callstack;
        this.debuggedSteps = new ArrayList<>(debuggedSteps);
    }

    public UUID getSessionId() {
        return sessionId;
    }

    public DebugProcessCallstack getCallstack() {
        return callstack;
    }

    /** The steps in the order they were taken, the first at the head. */
    public Queue<DebugStateResponse> getDebuggedSteps() {
        return new LinkedList<>(debuggedSteps);
    }
}
