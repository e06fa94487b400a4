// Stand-in for the server's shared library: runs an action once a burst of requests has calmed down.
package de.lanritro.x4.server.shared.algorithms;

import java.time.Duration;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Each request postpones the action until no request came for the quiet period; but a pending action waits no
 * longer than the maximum delay after the first request, so a steady stream of requests still gets it run. The
 * action runs on a background thread.
 */
public class DebounceExecutor {

    private static final ScheduledExecutorService SCHEDULER = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "debounce");
        thread.setDaemon(true);
        return thread;
    });

    private final Runnable action;
    private final long quietNanos;
    private final long maxDelayNanos;

    private long generation;
    private long firstPendingNanos;
    private boolean pending;
    private ScheduledFuture<?> scheduled;

    public DebounceExecutor(Runnable action, Duration quietPeriod, Duration maxDelay) {
        this.action = action;
        this.quietNanos = quietPeriod.toNanos();
        this.maxDelayNanos = maxDelay.toNanos();
    }

    public synchronized void debouncedExecute() {
        long now = System.nanoTime();
        if (!pending) {
            pending = true;
            firstPendingNanos = now;
        }
        if (scheduled != null) {
            scheduled.cancel(false);
        }
        long runAt = Math.min(now + quietNanos, firstPendingNanos + maxDelayNanos);
        long run = ++generation;
        scheduled = SCHEDULER.schedule(() -> fire(run), Math.max(0, runAt - now), TimeUnit.NANOSECONDS);
    }

    private void fire(long run) {
        synchronized (this) {
            if (run != generation) {
                return;
            }
            pending = false;
            scheduled = null;
        }
        action.run();
    }
}
