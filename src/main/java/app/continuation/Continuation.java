/*
 * Contract for a resumable callback that reports its dispatch context and accepts one result.
 */
package app.continuation;

public interface Continuation {
    DispatchContext getContext();
    void resume(Object result);
}
