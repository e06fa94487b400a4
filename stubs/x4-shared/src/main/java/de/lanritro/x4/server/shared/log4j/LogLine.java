// Stand-in for the server's shared library: one line of the server log.
package de.lanritro.x4.server.shared.log4j;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlValue;
import javax.xml.datatype.XMLGregorianCalendar;

@XmlAccessorType(XmlAccessType.FIELD)
public class LogLine {

    @XmlAttribute
    private XMLGregorianCalendar timestamp;

    @XmlValue
    private String log;

    public LogLine() {
    }

    public LogLine(XMLGregorianCalendar timestamp, String log) {
        this.timestamp = timestamp;
        this.log = log;
    }

    public XMLGregorianCalendar getTimestamp() {
        return timestamp;
    }

    public String getLog() {
        return log;
    }
}
