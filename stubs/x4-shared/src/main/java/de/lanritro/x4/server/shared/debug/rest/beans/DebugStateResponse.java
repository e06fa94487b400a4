// Stand-in for the server's shared library: the state of a debug session after a step.
package de.lanritro.x4.server.shared.debug.rest.beans;

import java.util.Optional;
import java.util.UUID;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import de.lanritro.x4.server.shared.debug.DebugExecutionResult;
import de.lanritro.x4.server.shared.debug.DebugProcessCallstack;
import de.lanritro.x4.server.shared.xml.jaxb.UuidAdapter;

/**
 * Where the session stands (its callstack) and the result of the action last run. A session without a callstack
 * has finished.
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(propOrder = { "callstack", "lastResult" })
public class DebugStateResponse {

    @XmlAttribute
    @XmlJavaTypeAdapter(UuidAdapter.class)
    private UUID sessionId;

    private DebugProcessCallstack callstack;

    private DebugExecutionResult lastResult;

    protected DebugStateResponse() {
    }

    public DebugStateResponse(UUID sessionId, DebugProcessCallstack callstack, DebugExecutionResult lastResult) {
        this.sessionId = sessionId;
        this.callstack = callstack;
        this.lastResult = lastResult;
    }

    public UUID getSessionId() {
        return sessionId;
    }

    public Optional<DebugProcessCallstack> getCallstack() {
        return Optional.ofNullable(callstack);
    }

    public Optional<DebugExecutionResult> getLastResult() {
        return Optional.ofNullable(lastResult);
    }

    public boolean isFinished() {
        return callstack == null;
    }
}
