/*
 * A callback interface with one method, called to report that a task finished.
 */
package app.coroutines.dispatch;

/**
 * Told by each task it tracks when that task has run.
 */
public interface TaskTracker {
    void onTaskDone();
}
