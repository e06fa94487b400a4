// Stand-in for the server's shared library: the newest lines of the server log, oldest first.
package de.lanritro.x4.server.shared.log4j;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class GetLogResponse {

    @XmlElement(name = "logEntry")
    private List<LogLine> logEntries = new ArrayList<>();

    public GetLogResponse() {
    }

    public GetLogResponse(List<LogLine> logEntries) {
        this.logEntries = new ArrayList<>(logEntries);
    }

    public List<LogLine> getLogEntries() {
        return logEntries;
    }
}
