// Stand-in for the server's shared library: the length of a timer (a process's sleep_time), parsed from its text.
package de.lanritro.x4.server.shared.bpm;

import java.time.Duration;
import java.time.format.DateTimeParseException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads "days:hours:minutes:seconds.millis" as the designer writes it: "1:2:3:4.5" is 1 day, 2 hours, 3 minutes,
 * 4 seconds and 5 milliseconds (the millis are a count, not a fraction, so "4.50" is 50 ms). Leading parts may be
 * left out ("3:4" is 3 minutes 4 seconds) and the millis with their dot. An ISO-8601 duration ("PT1M30S") is read
 * too. The parts are kept as given, without carrying over (90 seconds stay 90 seconds).
 */
public class TimerDuration {

    private static final Pattern COLON_FORM = Pattern.compile("(?:(?:(?:(\\d+):)?(\\d+):)?(\\d+):)?(\\d+)(?:\\.(\\d+))?");

    private final int days;
    private final int hours;
    private final int minutes;
    private final int seconds;
    private final int mills;

    public TimerDuration(String text) {
        if (text == null) {
            throw new IllegalArgumentException("no timer duration");
        }
        String value = text.trim();
        Matcher matcher = COLON_FORM.matcher(value);
        if (matcher.matches()) {
            days = part(matcher.group(1));
            hours = part(matcher.group(2));
            minutes = part(matcher.group(3));
            seconds = part(matcher.group(4));
            mills = part(matcher.group(5));
        } else {
            Duration duration;
            try {
                duration = Duration.parse(value);
            } catch (DateTimeParseException e) {
                throw new IllegalArgumentException("not a timer duration: " + text, e);
            }
            if (duration.isNegative()) {
                throw new IllegalArgumentException("negative timer duration: " + text);
            }
            days = Math.toIntExact(duration.toDays());
            hours = duration.toHoursPart();
            minutes = duration.toMinutesPart();
            seconds = duration.toSecondsPart();
            mills = duration.toMillisPart();
        }
    }

    private static int part(String digits) {
        return digits == null ? 0 : Integer.parseInt(digits);
    }

    public int getDays() {
        return days;
    }

    public int getHours() {
        return hours;
    }

    public int getMinutes() {
        return minutes;
    }

    public int getSeconds() {
        return seconds;
    }

    public int getMills() {
        return mills;
    }
}
