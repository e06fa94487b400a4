package de.lanritro.x4.server.shared.algorithms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

class DebounceExecutorTest {

    @Test
    void aBurstRunsOnceAfterItCalmsDown() throws InterruptedException {
        AtomicInteger runs = new AtomicInteger();
        DebounceExecutor executor = new DebounceExecutor(runs::incrementAndGet, Duration.ofMillis(100), Duration.ofSeconds(5));
        for (int i = 0; i < 5; i++) {
            executor.debouncedExecute();
        }
        assertEquals(0, runs.get());
        Thread.sleep(400);
        assertEquals(1, runs.get());
    }

    @Test
    void aSteadyStreamStillRunsWithinTheMaximumDelay() throws InterruptedException {
        AtomicInteger runs = new AtomicInteger();
        DebounceExecutor executor = new DebounceExecutor(runs::incrementAndGet, Duration.ofMillis(200), Duration.ofMillis(300));
        for (int i = 0; i < 30; i++) {
            executor.debouncedExecute();
            Thread.sleep(40);
        }
        assertTrue(runs.get() >= 2, "runs: " + runs.get());
    }
}
