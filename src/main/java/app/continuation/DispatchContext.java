package app.continuation;

/**
 * The context a continuation runs in and a dispatcher is handed with each task.
 */
public interface DispatchContext {
}
