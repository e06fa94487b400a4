// Stand-in for the server's shared library: the point in time a timer waits for (a process's sleep_until).
package de.lanritro.x4.server.shared.bpm;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;

/**
 * Reads an ISO date-time such as "2024-05-01T10:15:30" (as the designer writes it); seconds may be left out, and an
 * offset or zone, if any, is ignored: the time is the local time written.
 */
public class TimerSchedule {

    private final LocalDateTime scheduleTime;

    public TimerSchedule(String text) {
        if (text == null) {
            throw new IllegalArgumentException("no timer schedule");
        }
        try {
            scheduleTime = LocalDateTime.parse(text.trim(), DateTimeFormatter.ISO_DATE_TIME);
        } catch (DateTimeParseException e) {
            throw new IllegalArgumentException("not a timer schedule: " + text, e);
        }
    }

    public LocalDateTime getScheduleTime() {
        return scheduleTime;
    }
}
