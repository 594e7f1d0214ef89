/*
 * Defines the task-running contract and derives from any dispatcher a view that caps how many of
 * its tasks run at once. limitedDispatcher validates the cap and wraps this dispatcher in Limited.
 * Limited puts each task on a lock-free queue and hands itself to the base as a worker. An atomic
 * worker count is the only coordination between threads: a dispatch starts a worker only while
 * fewer than parallelism are counted. Each worker drains the queue before giving its slot back.
 */
package app.coroutines.base;

import app.continuation.DispatchContext;
import app.coroutines.support.ParallelismChecks;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs tasks somewhere other than the caller's thread.
 */
public abstract class Dispatcher {
    public abstract void dispatch(DispatchContext context, Runnable runnable);

    /**
     * A view that runs at most parallelism of its tasks at once, each through this dispatcher.
     */
    public Dispatcher limitedDispatcher(int parallelism) {
        ParallelismChecks.check(parallelism);
        return new Limited(this, parallelism);
    }

    /**
     * Queues its tasks; each of up to parallelism workers, dispatched on the base, runs queued
     * tasks until the queue is empty.
     */
    private static final class Limited extends Dispatcher implements Runnable {
        private final Dispatcher base;
        private final int parallelism;
        private final Queue<Runnable> queue = new ConcurrentLinkedQueue<>();
        private final AtomicInteger workers = new AtomicInteger();

        Limited(Dispatcher base, int parallelism) {
            this.base = base;
            this.parallelism = parallelism;
        }

        @Override
        public void dispatch(DispatchContext context, Runnable runnable) {
            // Queued before a slot is claimed, so a worker that is already running can pick this
            // task up even when no new worker starts.
            queue.add(runnable);
            if (tryAddWorker()) {
                // The Limited itself is the Runnable sent to the base, so the base runs run() once
                // for each claimed slot.
                base.dispatch(context, this);
            }
        }

        /**
         * Claims a slot by compare-and-set and retries when another thread changed the count in
         * between. With parallelism 2 and a count of 1, it moves the count to 2 and returns true;
         * a later caller then reads 2 and gets false.
         */
        private boolean tryAddWorker() {
            while (true) {
                int count = workers.get();
                if (count >= parallelism) {
                    return false;
                }
                if (workers.compareAndSet(count, count + 1)) {
                    return true;
                }
            }
        }

        @Override
        public void run() {
            do {
                Runnable task;
                while ((task = queue.poll()) != null) {
                    try {
                        task.run();
                    } catch (Throwable e) {
                        // A failing task must not stop this worker; the thread's handler gets it.
                        Thread thread = Thread.currentThread();
                        thread.getUncaughtExceptionHandler().uncaughtException(thread, e);
                    }
                }
                // The slot is released before the queue is checked again, so a concurrent dispatch
                // can claim it; the loop re-claims a slot only while tasks remain.
                workers.decrementAndGet();
                // A task added while this worker was leaving may have found no free worker.
            } while (!queue.isEmpty() && tryAddWorker());
        }
    }
}
