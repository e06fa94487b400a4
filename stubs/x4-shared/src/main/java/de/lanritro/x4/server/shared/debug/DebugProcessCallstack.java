// Stand-in for the server's shared library: where a debug session stands, one entry per process it is in.
package de.lanritro.x4.server.shared.debug;

import java.util.Optional;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

import de.lanritro.x4.server.shared.project.beans.RepositoryPath;

/**
 * The process and the action the session stands at, the document on the pipe there, and the calling process's
 * entry as parent.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(propOrder = { "processPath", "documentOnPipe", "parent" })
public class DebugProcessCallstack {

    private RepositoryPath processPath;

    @XmlAttribute
    private int actionId;

    private DebugDocumentReference documentOnPipe;

    private DebugProcessCallstack parent;

    protected DebugProcessCallstack() {
    }

    public DebugProcessCallstack(RepositoryPath processPath, int actionId, DebugDocumentReference documentOnPipe,
            DebugProcessCallstack parent) {
        this.processPath = processPath;
        this.actionId = actionId;
        this.documentOnPipe = documentOnPipe;
        this.parent = parent;
    }

    public RepositoryPath getProcessPath() {
        return processPath;
    }

    public int getActionId() {
        return actionId;
    }

    public Optional<DebugDocumentReference> getDocumentOnPipe() {
        return Optional.ofNullable(documentOnPipe);
    }

    public Optional<DebugProcessCallstack> getParent() {
        return Optional.ofNullable(parent);
    }
}
