/*
 * Wraps a thrown exception in a ResultValue.Failure so it can be passed as a result.
 */
package app.version;

public final class ResultFailures {
    private ResultFailures() {
    }

    public static Object failure(Throwable exception) {
        return new ResultValue.Failure(exception);
    }
}
