/*
 * Reads platform facts used for sizing: the JVM's available processor count and range-checked int
 * system properties.
 */
package app.coroutines.support;

public final class SystemProps {
    private SystemProps() {
    }

    public static int processorCount() {
        return Runtime.getRuntime().availableProcessors();
    }

    /**
     * The system property as an int, or defaultValue when it is unset; a value that is no int or
     * lies outside min..max is refused. Mask bit 4 leaves out min (then 1), bit 8 max (then
     * Integer.MAX_VALUE).
     */
    public static int intProperty(String name, int defaultValue, int min, int max, int mask, Object marker) {
        // Omitted bounds are filled in before the lookup, so they also apply to the value read
        // from the property.
        if ((mask & 4) != 0) {
            min = 1;
        }
        if ((mask & 8) != 0) {
            max = Integer.MAX_VALUE;
        }
        String value = System.getProperty(name);
        if (value == null) {
            return defaultValue;
        }
        int parsed;
        try {
            // Whitespace around the value is trimmed, so " 4 " parses as 4; an empty or
            // non-numeric value becomes IllegalStateException.
            parsed = Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            throw new IllegalStateException("System property '" + name + "' has unrecognized value '" + value + "'");
        }
        // Both bounds are inclusive: with min 1 and max 8, the values 1 and 8 pass while 0 and 9
        // throw. The default value is never range-checked.
        if (parsed < min || parsed > max) {
            throw new IllegalStateException("System property '" + name + "' should be in range " + min + ".." + max + ", but is '" + parsed + "'");
        }
        return parsed;
    }
}
