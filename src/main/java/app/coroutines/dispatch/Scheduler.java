/*
 * Wraps a ThreadPoolExecutor whose SynchronousQueue hands each task straight to a thread, so tasks
 * never wait in a queue. When all maxPoolSize threads are busy, execute rejects the task. Every
 * task is wrapped in a TaskRunnable that carries its submission time and its tracker.
 * dispatchDefault fills in omitted arguments from a bit mask before delegating to dispatch.
 */
package app.coroutines.dispatch;

import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A plain thread pool: core threads stay, more are started up to the maximum while all are busy,
 * and those idle longer than the keep-alive end.
 */
public final class Scheduler {
    private final ThreadPoolExecutor pool;

    public Scheduler(int corePoolSize, int maxPoolSize, long idleWorkerKeepAliveNs, final String schedulerName) {
        // Shared by the thread factory, so workers are numbered 1, 2, 3 in creation order within
        // this scheduler.
        final AtomicInteger workers = new AtomicInteger();
        this.pool = new ThreadPoolExecutor(corePoolSize, maxPoolSize, idleWorkerKeepAliveNs, TimeUnit.NANOSECONDS,
                new SynchronousQueue<Runnable>(), runnable -> {
                    Thread thread = new Thread(runnable, schedulerName + "-worker-" + workers.incrementAndGet());
                    // Daemon threads let the JVM exit while pool threads are still idle.
                    thread.setDaemon(true);
                    return thread;
                });
    }

    /**
     * Runs block as a TaskRunnable on a worker thread. The pool has no per-worker queues, so direct
     * changes nothing.
     */
    public void dispatch(Runnable block, TaskTracker tracker, boolean direct) {
        // The timestamp is taken at submission, before the pool picks a thread.
        this.pool.execute(new TaskRunnable(block, System.nanoTime(), tracker));
    }

    /**
     * Mask bit 2 leaves out tracker (then the default tracker), bit 4 direct (then false).
     */
    public static void dispatchDefault(Scheduler scheduler, Runnable block, TaskTracker tracker, boolean direct, int mask, Object marker) {
        // For example, mask 6 sets both bits, so the tracker becomes the default and direct
        // becomes false whatever was passed; marker is never read.
        if ((mask & 2) != 0) {
            tracker = TaskDefaults.defaultTracker;
        }
        if ((mask & 4) != 0) {
            direct = false;
        }
        scheduler.dispatch(block, tracker, direct);
    }
}
