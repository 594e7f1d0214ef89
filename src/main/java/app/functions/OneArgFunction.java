/*
 * A function type that takes and returns Object, used here as the cancellation callback.
 */
package app.functions;

public interface OneArgFunction {
    Object invoke(Object arg);
}
