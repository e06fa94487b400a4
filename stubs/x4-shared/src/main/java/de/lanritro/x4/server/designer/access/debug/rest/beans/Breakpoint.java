// Stand-in for the server's shared library: a breakpoint on an action of a process.
package de.lanritro.x4.server.designer.access.debug.rest.beans;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class Breakpoint {

    /** "project/seg1/.../process" */
    @XmlAttribute
    private String processPath;

    @XmlAttribute
    private int actionId;

    protected Breakpoint() {
    }

    public Breakpoint(String processPath, int actionId) {
        this.processPath = processPath;
        this.actionId = actionId;
    }

    public String getProcessPath() {
        return processPath;
    }

    public int getActionId() {
        return actionId;
    }
}
