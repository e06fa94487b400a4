// Stand-in for the server's shared library: renames a project.
package de.lanritro.x4.server.shared.project.rest.beans;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class MoveProjectRequest {

    /** The new name. */
    @XmlAttribute
    private String project;

    @XmlAttribute
    private boolean updateReferences;

    public String getProject() {
        return project;
    }

    public void setProject(String project) {
        this.project = project;
    }

    public boolean isUpdateReferences() {
        return updateReferences;
    }

    public void setUpdateReferences(boolean updateReferences) {
        this.updateReferences = updateReferences;
    }
}
