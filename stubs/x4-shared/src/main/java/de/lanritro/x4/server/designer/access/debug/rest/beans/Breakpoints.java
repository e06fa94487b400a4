// Stand-in for the server's shared library: a list of breakpoints sent at once.
package de.lanritro.x4.server.designer.access.debug.rest.beans;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class Breakpoints {

    @XmlElement(name = "breakpoint")
    private List<Breakpoint> breakpoints = new ArrayList<>();

    public List<Breakpoint> getBreakpoints() {
        return breakpoints;
    }

    public void setBreakpoints(List<Breakpoint> breakpoints) {
        this.breakpoints = breakpoints;
    }
}
