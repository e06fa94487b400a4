// Stand-in for the server's shared library: the outcome of one debugged action.
package de.lanritro.x4.server.shared.debug;

import java.util.Optional;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

import de.lanritro.x4.server.shared.project.beans.RepositoryPath;

/**
 * The status is below 0 for an error, 0 for no result and above 0 for success.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(propOrder = { "processPath", "documentReference", "exceptionMessage" })
public class DebugExecutionResult {

    private RepositoryPath processPath;

    @XmlAttribute
    private int actionId;

    private DebugDocumentReference documentReference;

    private String exceptionMessage;

    @XmlAttribute
    private int status;

    @XmlAttribute
    private long duration;

    protected DebugExecutionResult() {
    }

    public DebugExecutionResult(RepositoryPath processPath, int actionId, DebugDocumentReference documentReference,
            String exceptionMessage, int status, long duration) {
        this.processPath = processPath;
        this.actionId = actionId;
        this.documentReference = documentReference;
        this.exceptionMessage = exceptionMessage;
        this.status = status;
        this.duration = duration;
    }

    public RepositoryPath getProcessPath() {
        return processPath;
    }

    public int getActionId() {
        return actionId;
    }

    public Optional<DebugDocumentReference> getDocumentReference() {
        return Optional.ofNullable(documentReference);
    }

    public Optional<String> getExceptionMessage() {
        return Optional.ofNullable(exceptionMessage);
    }

    public int getStatus() {
        return status;
    }

    /** In milliseconds. */
    public long getDuration() {
        return duration;
    }
}
