/*
 * Shared dispatch defaults: a parallelism cap and two named trackers whose onTaskDone does
 * nothing.
 */
package app.coroutines.dispatch;

public final class TaskDefaults {
    /**
     * The most threads the shared scheduler runs at once.
     */
    public static final int maxParallelism = 2097150;
    /**
     * Scheduler.dispatchDefault puts this tracker in place when mask bit 2 omits the tracker.
     */
    public static final TaskTracker defaultTracker = new Tracker("Non-blocking");
    public static final TaskTracker ioTracker = new Tracker("Blocking");

    private TaskDefaults() {
    }

    /**
     * Needs nothing done after a task.
     */
    private static final class Tracker implements TaskTracker {
        /**
         * Read only by toString, so each tracker prints as its name.
         */
        private final String name;

        Tracker(String name) {
            this.name = name;
        }

        @Override
        public void onTaskDone() {
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
