/*
 * Holds the single process-wide scheduler dispatcher. It passes the processor count (at least 2),
 * TaskDefaults.maxParallelism, 60 seconds in nanoseconds and its name to the SchedulerDispatcher
 * constructor. close always throws, so no caller can shut it down.
 */
package app.coroutines.dispatch;

import app.coroutines.support.SystemProps;
import app.ranges.IntRanges;

import java.util.concurrent.TimeUnit;

/**
 * The process-wide scheduler dispatcher; the IO dispatcher hands its tasks to it.
 */
public final class SharedScheduler extends SchedulerDispatcher {
    public static final SharedScheduler instance = new SharedScheduler();

    private SharedScheduler() {
        super(IntRanges.atLeast(SystemProps.processorCount(), 2), TaskDefaults.maxParallelism,
                TimeUnit.SECONDS.toNanos(60), "SharedScheduler");
    }

    @Override
    public void close() {
        // Shared by every caller in the process, so it is never closed.
        throw new IllegalStateException("The shared scheduler cannot be closed");
    }
}
