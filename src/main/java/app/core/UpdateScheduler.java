package app.core;

import android.content.Context;

import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Refreshes the stats widgets after the counts change, at most once per delay: a burst of blocked
 * queries gives one refresh.
 */
public final class UpdateScheduler {
    public static final Object lock = new Object();
    public static Future<?> pendingTask;
    public static long delay = 2000L;
    private static final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(new BackgroundThreadFactory(1));

    private UpdateScheduler() {
    }

    /** Refreshes the widgets after delay ms (at once for 0). */
    public static void schedule(Context context, long delayMs) {
        synchronized (lock) {
            if (pendingTask != null && !pendingTask.isDone()) {
                return;
            }
            pendingTask = executor.schedule(() -> AdUtils.updateStatsWidgets(context), delayMs, TimeUnit.MILLISECONDS);
        }
    }

    /** A count changed: refresh now, or within the delay when one refresh is enough for a burst. */
    public static void trigger(Context context, boolean immediate) {
        schedule(context.getApplicationContext(), immediate ? 0L : delay);
    }
}
