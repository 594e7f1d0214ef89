/*
 * Static helpers that resume a continuation with a result; the defaults variant fills in an
 * omitted handler before delegating.
 */
package app.coroutines.support;

import app.continuation.Continuation;
import app.functions.OneArgFunction;

public final class ContinuationResumer {
    private ContinuationResumer() {
    }

    /**
     * Resumes the continuation with the result. Nothing here cancels a continuation, so
     * onCancellation is never called.
     */
    public static void resumeWithHandler(Continuation continuation, Object result, OneArgFunction onCancellation) {
        continuation.resume(result);
    }

    /**
     * Mask bit 2 leaves out onCancellation, which is then null.
     */
    public static void resumeWithDefaults(Continuation continuation, Object result, OneArgFunction onCancellation, int mask, Object marker) {
        // For example, any mask with bit 2 set replaces the given onCancellation with null; the
        // other bits and marker are ignored, and the result is passed through unchanged.
        if ((mask & 2) != 0) {
            onCancellation = null;
        }
        resumeWithHandler(continuation, result, onCancellation);
    }
}
