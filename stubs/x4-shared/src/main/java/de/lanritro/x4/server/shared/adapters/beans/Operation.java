// Stand-in for the server's shared library: an operation of a native adapter and the process that performs it.
package de.lanritro.x4.server.shared.adapters.beans;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

/** The process is the project path of a process file below the project's "Operations" folder. */
@XmlAccessorType(XmlAccessType.FIELD)
public class Operation {

    @XmlAttribute
    private String name;

    @XmlAttribute
    private String process;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProcess() {
        return process;
    }

    public void setProcess(String process) {
        this.process = process;
    }
}
