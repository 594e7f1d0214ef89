/*
 * Provides the shared IO dispatcher singleton, usable both as a coroutine dispatcher and as a
 * plain Executor. Both dispatch and execute forward every task to one limited dispatcher, obtained
 * once at class load from IoLimitedDispatcher, whose parallelism is read from a system property.
 */
package app.coroutines.dispatch;

import app.coroutines.base.Dispatcher;
import app.coroutines.base.ExecutorDispatcher;

import app.coroutines.support.SystemProps;

import app.continuation.DispatchContext;
import app.continuation.EmptyDispatchContext;

import app.ranges.IntRanges;

import java.util.concurrent.Executor;

public final class DispatchersIO extends ExecutorDispatcher implements Executor {
    /**
     * Created before limitedDispatcher is initialized, so the constructor must not read that
     * field.
     */
    public static final DispatchersIO instance = new DispatchersIO();
    // Parallelism comes from the system property, at least 64 or the processor count.
    private static final Dispatcher limitedDispatcher = IoLimitedDispatcher.instance.limitedDispatcher(SystemProps.intProperty("kotlinx.coroutines.io.parallelism", IntRanges.atLeast(64, SystemProps.processorCount()), 0, 0, 12, null));

    private DispatchersIO() {
    }

    /**
     * Closing always throws, so callers can never shut the shared instance down through close.
     */
    @Override
    public void close() {
        throw new IllegalStateException("Cannot be invoked on Dispatchers.IO");
    }

    @Override
    public void dispatch(DispatchContext context, Runnable runnable) {
        limitedDispatcher.dispatch(context, runnable);
    }

    /**
     * Lets the instance serve as a java.util.concurrent.Executor, and such tasks run with the
     * empty dispatch context.
     */
    @Override
    public void execute(Runnable runnable) {
        dispatch(EmptyDispatchContext.instance, runnable);
    }

    @Override
    public String toString() {
        return "Dispatchers.IO";
    }
}
