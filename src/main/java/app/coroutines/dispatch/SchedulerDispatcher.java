/*
 * A base dispatcher that owns one Scheduler, built from the pool sizes, keep-alive time and name
 * given to its constructor. Plain dispatch goes through Scheduler's static default helper, while
 * dispatchTask lets callers pass their own tracker and direct flag straight to the scheduler.
 */
package app.coroutines.dispatch;

import app.coroutines.base.ExecutorDispatcher;

import app.continuation.DispatchContext;

public abstract class SchedulerDispatcher extends ExecutorDispatcher {
    private final long idleWorkerKeepAliveNs;
    private final int maxPoolSize;
    private final int corePoolSize;
    private final String schedulerName;
    private Scheduler scheduler;


    public SchedulerDispatcher(int corePoolSize, int maxPoolSize, long idleWorkerKeepAliveNs, String schedulerName) {
        this.corePoolSize = corePoolSize;
        this.maxPoolSize = maxPoolSize;
        this.idleWorkerKeepAliveNs = idleWorkerKeepAliveNs;
        this.schedulerName = schedulerName;
        // Must stay after the four assignments, since createScheduler reads those fields.
        this.scheduler = createScheduler();
    }

    private final Scheduler createScheduler() {
        return new Scheduler(this.corePoolSize, this.maxPoolSize, this.idleWorkerKeepAliveNs, this.schedulerName);
    }

    @Override
    public void dispatch(DispatchContext context, Runnable runnable) {
        Scheduler.dispatchDefault(this.scheduler, runnable, null, false, 6, null);
    }

    public final void dispatchTask(Runnable runnable, TaskTracker tracker, boolean direct) {
        this.scheduler.dispatch(runnable, tracker, direct);
    }
}
