// Stand-in for the server's shared library: a deadline some time after the task starts.
package de.lanritro.x4.server.shared.casemanagement.humantask;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

@XmlAccessorType(XmlAccessType.FIELD)
public class DurationDeadline extends Deadline {

    @XmlAttribute
    private int days;

    @XmlAttribute
    private int hours;

    @XmlAttribute
    private int minutes;

    public int getDays() {
        return days;
    }

    public void setDays(int days) {
        this.days = days;
    }

    public int getHours() {
        return hours;
    }

    public void setHours(int hours) {
        this.hours = hours;
    }

    public int getMinutes() {
        return minutes;
    }

    public void setMinutes(int minutes) {
        this.minutes = minutes;
    }
}
