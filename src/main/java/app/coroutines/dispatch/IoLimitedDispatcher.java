/*
 * The unlimited IO dispatcher: each task goes to the shared scheduler tagged with the IO tracker,
 * and limited views are built on top of it.
 */
package app.coroutines.dispatch;

import app.coroutines.base.Dispatcher;

import app.coroutines.support.ParallelismChecks;

import app.continuation.DispatchContext;

final class IoLimitedDispatcher extends Dispatcher {
    public static final IoLimitedDispatcher instance = new IoLimitedDispatcher();

    private IoLimitedDispatcher() {
    }

    @Override
    public void dispatch(DispatchContext context, Runnable runnable) {
        SharedScheduler.instance.dispatchTask(runnable, TaskDefaults.ioTracker, false);
    }

    /**
     * After ParallelismChecks validates the value, a parallelism at or above
     * TaskDefaults.maxParallelism returns this instance unchanged. Lower values get a limited view
     * from the base class.
     */
    @Override
    public Dispatcher limitedDispatcher(int parallelism) {
        ParallelismChecks.check(parallelism);
        if (parallelism >= TaskDefaults.maxParallelism) {
            return this;
        }
        return super.limitedDispatcher(parallelism);
    }
}
