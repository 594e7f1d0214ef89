/*
 * Holds only a flag, fixed at construction, that says whether the queue has a single consumer.
 */
package app.coroutines.support;

public class TaskQueue {
    public final boolean singleConsumer;

    public TaskQueue(boolean singleConsumer) {
        this.singleConsumer = singleConsumer;
    }
}
