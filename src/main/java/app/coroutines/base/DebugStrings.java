/*
 * Static helpers that label an object for debugging, by its simple class name or its identity hash
 * in hexadecimal.
 */
package app.coroutines.base;

public final class DebugStrings {
    private DebugStrings() {
    }

    public static String simpleClassName(Object object) {
        return object.getClass().getSimpleName();
    }

    public static String hexAddress(Object object) {
        return Integer.toHexString(System.identityHashCode(object));
    }
}
