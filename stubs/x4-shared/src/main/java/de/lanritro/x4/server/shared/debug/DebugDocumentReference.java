// Stand-in for the server's shared library: points to a document that a debugged action produced.
package de.lanritro.x4.server.shared.debug;

import java.util.UUID;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import de.lanritro.x4.server.shared.xml.jaxb.UuidAdapter;

@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class DebugDocumentReference {

    @XmlAttribute
    @XmlJavaTypeAdapter(UuidAdapter.class)
    private UUID sessionId;

    @XmlAttribute
    @XmlJavaTypeAdapter(UuidAdapter.class)
    private UUID documentId;

    @XmlAttribute
    private String mimeType;

    @XmlAttribute
    private int documentSizeInBytes;

    public DebugDocumentReference() {
    }

    public DebugDocumentReference(UUID sessionId, UUID documentId, String mimeType, int documentSizeInBytes) {
        this.sessionId = sessionId;
        this.documentId = documentId;
        this.mimeType = mimeType;
        this.documentSizeInBytes = documentSizeInBytes;
    }

    public UUID getSessionId() {
        return sessionId;
    }

    public UUID getDocumentId() {
        return documentId;
    }

    public String getMimeType() {
        return mimeType;
    }

    public int getDocumentSizeInBytes() {
        return documentSizeInBytes;
    }
}
