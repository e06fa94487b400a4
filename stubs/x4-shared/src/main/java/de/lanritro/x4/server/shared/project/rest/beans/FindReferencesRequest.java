// Stand-in for the server's shared library: asks for the files that refer to a path.
package de.lanritro.x4.server.shared.project.rest.beans;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import de.lanritro.x4.server.shared.project.beans.RepositoryPath;

@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class FindReferencesRequest {

    private RepositoryPath path;

    public RepositoryPath getPath() {
        return path;
    }

    public void setPath(RepositoryPath path) {
        this.path = path;
    }
}
