// Stand-in for the server's shared library: deletes a project together with web service references to it.
package de.lanritro.x4.server.shared.project.rest.beans;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import de.lanritro.x4.server.shared.project.beans.RepositoryPath;

@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class DeleteProjectRequest {

    @XmlElement(name = "deleteWebServiceReference")
    private List<RepositoryPath> deleteWebServiceReferences = new ArrayList<>();

    public List<RepositoryPath> getDeleteWebServiceReferences() {
        return deleteWebServiceReferences;
    }

    public void setDeleteWebServiceReferences(List<RepositoryPath> deleteWebServiceReferences) {
        this.deleteWebServiceReferences = deleteWebServiceReferences;
    }
}
