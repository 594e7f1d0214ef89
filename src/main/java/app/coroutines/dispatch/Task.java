/*
 * Base for scheduled work: a Runnable that carries its submission time and tracker, defaulting to
 * 0 and the default tracker.
 */
package app.coroutines.dispatch;

public abstract class Task implements Runnable {
    public long submissionTime;
    public TaskTracker taskContext;

    public Task(long submissionTime, TaskTracker taskContext) {
        this.submissionTime = submissionTime;
        this.taskContext = taskContext;
    }

    public Task() {
        this(0L, TaskDefaults.defaultTracker);
    }
}
