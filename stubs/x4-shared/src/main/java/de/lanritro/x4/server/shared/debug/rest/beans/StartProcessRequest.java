// Stand-in for the server's shared library: runs a process without debugging.
package de.lanritro.x4.server.shared.debug.rest.beans;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import de.lanritro.x4.server.shared.project.beans.RepositoryPath;

@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class StartProcessRequest {

    private RepositoryPath process;

    protected StartProcessRequest() {
    }

    public StartProcessRequest(RepositoryPath process) {
        this.process = process;
    }

    public RepositoryPath getProcess() {
        return process;
    }
}
