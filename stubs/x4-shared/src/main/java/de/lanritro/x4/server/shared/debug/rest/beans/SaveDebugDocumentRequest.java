// Stand-in for the server's shared library: saves a debug document as a file at the given path.
package de.lanritro.x4.server.shared.debug.rest.beans;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import de.lanritro.x4.server.shared.project.beans.RepositoryPath;

@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class SaveDebugDocumentRequest {

    private RepositoryPath path;

    protected SaveDebugDocumentRequest() {
    }

    public SaveDebugDocumentRequest(RepositoryPath path) {
        this.path = path;
    }

    public RepositoryPath getPath() {
        return path;
    }
}
