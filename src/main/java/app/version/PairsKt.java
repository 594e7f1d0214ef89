/*
 * Static factory for building ValuePair instances.
 */
package app.version;

public abstract class PairsKt {

    /**
     * Builds a new ValuePair on each call, with the arguments in the order given.
     */
    public static final ValuePair of(Object a, Object b) {
        return new ValuePair(a, b);
    }
}
