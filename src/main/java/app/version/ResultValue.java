/*
 * Encodes results without a wrapper on success: of returns the value itself, and only failures get
 * a Failure object. A receiver tells them apart with instanceof Failure.
 */
package app.version;

/**
 * A result handed to Continuation.resume: the value itself on success, a Failure otherwise.
 */
public final class ResultValue {
    private ResultValue() {
    }

    public static Object of(Object value) {
        return value;
    }

    /**
     * The result of a computation that threw.
     */
    public static final class Failure {
        public final Throwable exception;

        /**
         * Package-private, so code outside this package creates failures through
         * ResultFailures.failure.
         */
        Failure(Throwable exception) {
            this.exception = exception;
        }

        @Override
        public String toString() {
            return "Failure(" + exception + ')';
        }
    }
}
