/*
 * Builds the continuation that starts a block with a receiver, and passes continuations through
 * interception unchanged.
 */
package app.intrinsics;

import app.continuation.Continuation;
import app.continuation.DispatchContext;
import app.functions.TwoArgFunction;
import app.version.ResultValue;

public final class CoroutineStarts {
    private CoroutineStarts() {
    }

    /**
     * A continuation that, when resumed, runs block with the receiver (and the completion as its
     * second argument) and resumes the completion with what block returns. A throw from block
     * goes to whoever resumed it.
     */
    public static Continuation create(final TwoArgFunction block, final Object receiver, final Continuation completion) {
        // The argument given to resume is ignored, because resuming only starts the block; the
        // context reported is always the completion's.
        return new Continuation() {
            @Override
            public DispatchContext getContext() {
                return completion.getContext();
            }

            @Override
            public void resume(Object result) {
                // ResultValue.of returns its argument, so the completion gets block's raw return
                // value. The block runs on whichever thread calls resume, and each further resume
                // runs it again.
                completion.resume(ResultValue.of(block.invoke(receiver, completion)));
            }
        };
    }

    /**
     * No context here carries a dispatcher, so the continuation is resumed as it is.
     */
    public static Continuation intercept(Continuation continuation) {
        return continuation;
    }
}
