/*
 * A function type that takes two Objects and returns one, used here as a coroutine block.
 */
package app.functions;

public interface TwoArgFunction {
    Object invoke(Object arg1, Object arg2);
}
