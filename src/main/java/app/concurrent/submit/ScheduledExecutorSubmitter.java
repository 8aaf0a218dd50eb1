/*
 * Static helpers that pass one-shot and repeating schedule requests to the given scheduled
 * executor and return its future under the plain ScheduledFuture type.
 */
package app.concurrent.submit;

import com.google.common.util.concurrent.ListeningScheduledExecutorService;

import java.util.concurrent.Callable;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class ScheduledExecutorSubmitter {

    public static ScheduledFuture scheduleRunnable(ListeningScheduledExecutorService this$, Runnable command, long delay, TimeUnit unit) {
        return this$.schedule(command, delay, unit);
    }

    public static ScheduledFuture scheduleCallable(ListeningScheduledExecutorService this$, Callable callable, long delay, TimeUnit unit) {
        return this$.schedule(callable, delay, unit);
    }

    public static ScheduledFuture repeatAtFixedRate(ListeningScheduledExecutorService this$, Runnable command, long initialDelay, long period, TimeUnit unit) {
        // Starts are spaced by period from one start to the next: initialDelay 5 and period 10
        // seconds give starts near 5, 15 and 25.
        return this$.scheduleAtFixedRate(command, initialDelay, period, unit);
    }

    public static ScheduledFuture repeatWithFixedDelay(ListeningScheduledExecutorService this$, Runnable command, long initialDelay, long period, TimeUnit unit) {
        // Here period is the gap from one run's end to the next start, so a 3-second run with
        // period 10 puts starts 13 seconds apart.
        return this$.scheduleWithFixedDelay(command, initialDelay, period, unit);
    }
}
