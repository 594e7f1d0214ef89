/*
 * Supplies one shared empty context; the private constructor keeps instance the only object.
 */
package app.continuation;

/**
 * The context that carries nothing.
 */
public final class EmptyDispatchContext implements DispatchContext {
    public static final EmptyDispatchContext instance = new EmptyDispatchContext();

    private EmptyDispatchContext() {
    }
}
