/*
 * An abstract dispatcher that adds close, for subclasses that release their own threads.
 */
package app.coroutines.base;

/**
 * A dispatcher that owns its threads and can be closed.
 */
public abstract class ExecutorDispatcher extends Dispatcher {
    public abstract void close();
}
