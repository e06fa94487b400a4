package de.lanritro.x4.server.shared.bpm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.time.LocalDateTime;

import org.junit.jupiter.api.Test;

class TimerTest {

    private static String parts(TimerDuration d) {
        return d.getDays() + " " + d.getHours() + " " + d.getMinutes() + " " + d.getSeconds() + " " + d.getMills();
    }

    @Test
    void durationReadsTheDesignersFormat() {
        assertEquals("1 2 3 4 5", parts(new TimerDuration("1:2:3:4.5")));
        assertEquals("0 0 0 4 50", parts(new TimerDuration("0:0:0:4.50")));
        assertEquals("0 0 3 90 0", parts(new TimerDuration("3:90")));
        assertEquals("1 2 30 15 250", parts(new TimerDuration("P1DT2H30M15.25S")));
        assertThrows(IllegalArgumentException.class, () -> new TimerDuration("1:2:3:4:5"));
        assertThrows(IllegalArgumentException.class, () -> new TimerDuration("soon"));
    }

    @Test
    void scheduleReadsIsoDateTimeAsLocalTime() {
        assertEquals(LocalDateTime.of(2024, 5, 1, 10, 15, 30), new TimerSchedule("2024-05-01T10:15:30").getScheduleTime());
        assertEquals(LocalDateTime.of(2024, 5, 1, 10, 15), new TimerSchedule("2024-05-01T10:15+02:00").getScheduleTime());
        assertThrows(IllegalArgumentException.class, () -> new TimerSchedule("2024-02-30T10:00:00"));
    }
}
