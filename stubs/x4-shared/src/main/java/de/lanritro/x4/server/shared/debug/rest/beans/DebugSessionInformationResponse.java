// Stand-in for the server's shared library: the open debug sessions.
package de.lanritro.x4.server.shared.debug.rest.beans;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class DebugSessionInformationResponse {

    @XmlElement(name = "sessionInformation")
    private List<DebugSessionInformation> sessionsInformation = new ArrayList<>();

    public DebugSessionInformationResponse() {
    }

    public DebugSessionInformationResponse(List<DebugSessionInformation> sessionsInformation) {
        this.sessionsInformation = new ArrayList<>(sessionsInformation);
    }

    public List<DebugSessionInformation> getSessionsInformation() {
        return sessionsInformation;
    }
}
