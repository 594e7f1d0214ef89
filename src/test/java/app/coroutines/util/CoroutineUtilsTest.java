/*
 * Drives the CoroutineUtils start helpers with a Recorder continuation, which keeps every result
 * it is given in order, then checks what was recorded.
 */
package app.coroutines.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import app.continuation.Continuation;
import app.continuation.DispatchContext;
import app.continuation.EmptyDispatchContext;
import app.version.ResultValue;
import app.version.UnitObject;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The coroutine start helpers. */
public class CoroutineUtilsTest {
    /**
     * Records results synchronously on the calling thread, so each assertion can directly follow
     * the call it checks.
     */
    static final class Recorder implements Continuation {
        final List<Object> results = new ArrayList<>();

        @Override
        public DispatchContext getContext() {
            return EmptyDispatchContext.instance;
        }

        @Override
        public void resume(Object result) {
            results.add(result);
        }
    }

    @Test
    public void startCoroutineCancellableRunsBlockWithReceiverAndResumesWithItsResult() {
        Recorder completion = new Recorder();
        // The block joins the receiver with a suffix, so the completion must get exactly "loan
        // EMI" and nothing else.
        CoroutineUtils.startCoroutineCancellable((receiver, c) -> receiver + " EMI", "loan", completion, null);
        assertEquals(Collections.singletonList("loan EMI"), completion.results);
    }

    @Test
    public void throwingBlockResumesWithFailureAndRethrows() {
        IllegalStateException boom = new IllegalStateException("boom");
        Recorder completion = new Recorder();
        // A throwing block must both reach the caller and be delivered to the completion once, as
        // a Failure holding that same exception.
        assertSame(boom, assertThrows(IllegalStateException.class, () ->
                CoroutineUtils.startCoroutineCancellable((receiver, c) -> { throw boom; }, "loan", completion, null)));
        assertEquals(1, completion.results.size());
        assertTrue(completion.results.get(0) instanceof ResultValue.Failure);
        assertSame(boom, ((ResultValue.Failure) completion.results.get(0)).exception);
    }

    @Test
    public void startUnitCoroutineResumesWithUnit() {
        Recorder continuation = new Recorder();
        Recorder onFailure = new Recorder();
        // The failure continuation must stay empty because nothing failed.
        CoroutineUtils.startUnitCoroutine(continuation, onFailure);
        assertEquals(Collections.singletonList(UnitObject.instance), continuation.results);
        assertTrue(onFailure.results.isEmpty());
    }
}
