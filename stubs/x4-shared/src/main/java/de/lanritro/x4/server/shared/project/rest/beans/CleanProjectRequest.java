// Stand-in for the server's shared library: asks the server to delete the given files of a project.
package de.lanritro.x4.server.shared.project.rest.beans;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import de.lanritro.x4.server.shared.project.beans.RepositoryPath;

@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class CleanProjectRequest {

    @XmlAttribute
    private String projectName;

    @XmlElement(name = "file")
    private List<RepositoryPath> filesToDelete = new ArrayList<>();

    public CleanProjectRequest() {
    }

    public CleanProjectRequest(String projectName, List<RepositoryPath> filesToDelete) {
        this.projectName = projectName;
        this.filesToDelete = new ArrayList<>(filesToDelete);
    }

    public String getProjectName() {
        return projectName;
    }

    public List<RepositoryPath> getFilesToDelete() {
        return filesToDelete;
    }
}
