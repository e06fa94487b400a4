// Stand-in for the server's shared library: the hex hash of a file's content (see FileHashes).
package de.lanritro.x4.server.shared.project.rest.beans;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class FileContentHashResponse {

    @XmlElement(required = true)
    private String hash;

    public FileContentHashResponse() {
    }

    public FileContentHashResponse(String hash) {
        this.hash = hash;
    }

    public String getHash() {
        return hash;
    }
}
