/*
 * Wraps a plain Runnable as a Task so that the scheduler can track it.
 */
package app.coroutines.dispatch;

import app.coroutines.base.DebugStrings;

public final class TaskRunnable extends Task {
    public final Runnable block;

    public TaskRunnable(Runnable block, long submissionTime, TaskTracker taskContext) {
        super(submissionTime, taskContext);
        this.block = block;
    }

    @Override
    public void run() {
        try {
            this.block.run();
            return;
        } finally {
            this.taskContext.onTaskDone();
        }
    }

    /**
     * Prints as Task[<class>@<hex address>, <time>, <tracker>].
     */
    @Override
    public String toString() {
        return "Task[" + DebugStrings.simpleClassName(this.block) + '@' + DebugStrings.hexAddress(this.block) + ", " + this.submissionTime + ", " + this.taskContext + ']';
    }
}
