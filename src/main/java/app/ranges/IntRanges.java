/*
 * Clamps an int from below: atLeast(1, 2) returns 2 and atLeast(8, 2) returns 8.
 */
package app.ranges;

public final class IntRanges {
    private IntRanges() {
    }

    /**
     * The value, raised to minimum when it is below it.
     */
    public static int atLeast(int value, int minimum) {
        return value < minimum ? minimum : value;
    }
}
