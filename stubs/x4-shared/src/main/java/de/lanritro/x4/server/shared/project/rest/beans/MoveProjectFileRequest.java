// Stand-in for the server's shared library: moves or renames a file or folder.
package de.lanritro.x4.server.shared.project.rest.beans;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

import de.lanritro.x4.server.shared.project.beans.RepositoryPath;

@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class MoveProjectFileRequest {

    /** Whether references to the old path are changed to the new one. */
    @XmlAttribute
    private boolean updateReferences;

    /** The new path. */
    private RepositoryPath path;

    public RepositoryPath getPath() {
        return path;
    }

    public void setPath(RepositoryPath path) {
        this.path = path;
    }

    public boolean isUpdateReferences() {
        return updateReferences;
    }

    public void setUpdateReferences(boolean updateReferences) {
        this.updateReferences = updateReferences;
    }
}
