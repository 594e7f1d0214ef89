/*
 * Starts coroutines by intercepting a continuation and resuming it with Unit. Any start-up failure
 * is passed to the completion continuation and then rethrown. Both start methods share
 * resumeWithException, and the $default variant fills in an omitted cancellation handler.
 */
package app.coroutines.util;

import app.functions.OneArgFunction;
import app.functions.TwoArgFunction;

import app.coroutines.support.ContinuationResumer;

import app.version.ResultFailures;
import app.version.ResultValue;
import app.version.UnitObject;

import app.continuation.Continuation;

import app.intrinsics.CoroutineStarts;

public abstract class CoroutineUtils {
    public static final void startCoroutineCancellable(TwoArgFunction block, Object receiver, Continuation continuation, OneArgFunction onCancellation) {
        try {
            // Creation, interception and resumption all sit inside the try, so a failure in any of
            // them reaches continuation as a failed result.
            Continuation intercepted = CoroutineStarts.intercept(CoroutineStarts.create(block, receiver, continuation));
            ContinuationResumer.resumeWithHandler(intercepted, ResultValue.of(UnitObject.instance), onCancellation);
        } catch (Throwable th) {
            resumeWithException(continuation, th);
        }
    }

    public static final void startUnitCoroutine(Continuation continuation, Continuation completion) {
        try {
            Continuation intercepted = CoroutineStarts.intercept(continuation);
            ContinuationResumer.resumeWithDefaults(intercepted, ResultValue.of(UnitObject.instance), null, 2, null);
        } catch (Throwable th) {
            resumeWithException(completion, th);
        }
    }

    private static final void resumeWithException(Continuation continuation, Throwable th) {
        continuation.resume(ResultValue.of(ResultFailures.failure(th)));
        // rethrow never returns; its RuntimeException return type only lets this line end in
        // throw, so the compiler sees the method end here.
        throw CoroutineUtils.<RuntimeException>rethrow(th);
    }

    public static void startCoroutineCancellable$default(TwoArgFunction block, Object receiver, Continuation continuation, OneArgFunction onCancellation, int mask, Object marker) {
        // Bit 4 of mask marks onCancellation as omitted: mask 4 passes null, while mask 0 keeps
        // the given handler.
        if ((mask & 4) != 0) {
            onCancellation = null;
        }
        startCoroutineCancellable(block, receiver, continuation, onCancellation);
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
