/*
 * Checks the IO dispatcher and the shared scheduler behind it. Every task must run exactly once
 * and never on the caller's thread, and close must be refused. A tracker must be told only after
 * its block has run, and a throwing task must still notify its tracker before rethrowing.
 */
package app.coroutines.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import app.continuation.EmptyDispatchContext;

import org.junit.Test;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicIntegerArray;

/** The IO dispatcher and the tasks it runs. */
public class DispatchersIOTest {
    @Test
    public void executeAndDispatchRunEachTaskOnceOffTheCallersThread() throws Exception {
        Thread caller = Thread.currentThread();
        // One counter per task, so a task that ran twice or never shows up by index.
        AtomicIntegerArray runs = new AtomicIntegerArray(200);
        AtomicInteger onCaller = new AtomicInteger();
        CountDownLatch done = new CountDownLatch(200);
        for (int i = 0; i < 200; i++) {
            final int n = i;
            Runnable task = () -> {
                if (Thread.currentThread() == caller) onCaller.incrementAndGet();
                runs.incrementAndGet(n);
                done.countDown();
            };
            // Half the tasks go through execute and half through dispatch, so one latch covers
            // both entry points.
            if (i < 100) DispatchersIO.instance.execute(task);
            else DispatchersIO.instance.dispatch(EmptyDispatchContext.instance, task);
        }
        assertTrue(done.await(20, TimeUnit.SECONDS));
        // The short pause gives any duplicate run time to show up as a count of 2 after the latch
        // has opened.
        Thread.sleep(100);
        for (int i = 0; i < 200; i++) assertEquals("task " + i, 1, runs.get(i));
        assertEquals(0, onCaller.get());
        assertThrows(IllegalStateException.class, DispatchersIO.instance::close);
    }

    @Test
    public void dispatchTaskTellsTheTrackerAfterTheBlockRan() throws Exception {
        AtomicInteger ran = new AtomicInteger();
        CountDownLatch told = new CountDownLatch(1);
        // The tracker counts down only if the block has already run, so the latch opening proves
        // the order.
        SharedScheduler.instance.dispatchTask(ran::incrementAndGet, () -> { if (ran.get() == 1) told.countDown(); }, false);
        assertTrue(told.await(20, TimeUnit.SECONDS));
    }

    @Test
    public void throwingTaskStillTellsItsTrackerAndThrows() {
        RuntimeException boom = new RuntimeException("boom");
        AtomicInteger told = new AtomicInteger();
        // Run directly on the test thread so the throw reaches assertThrows; the submission time
        // of 0 is never checked.
        TaskRunnable task = new TaskRunnable(() -> { throw boom; }, 0L, told::incrementAndGet);
        assertSame(boom, assertThrows(RuntimeException.class, task::run));
        assertEquals(1, told.get());
    }
}
