// Stand-in for the server's shared library: a debug session and the process it debugs.
package de.lanritro.x4.server.shared.debug.rest.beans;

import java.util.UUID;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import de.lanritro.x4.server.shared.project.beans.RepositoryPath;
import de.lanritro.x4.server.shared.xml.jaxb.UuidAdapter;

/** Both members are null when the server has no session to report (keepAlive without a hit). */
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class DebugSessionInformation {

    @XmlAttribute
    @XmlJavaTypeAdapter(UuidAdapter.class)
    private UUID sessionId;

    private RepositoryPath processPath;

    public DebugSessionInformation() {
    }

    public DebugSessionInformation(UUID sessionId, RepositoryPath processPath) {
        this.sessionId = sessionId;
        this.processPath = processPath;
    }

    public UUID getSessionId() {
        return sessionId;
    }

    public RepositoryPath getProcessPath() {
        return processPath;
    }
}
