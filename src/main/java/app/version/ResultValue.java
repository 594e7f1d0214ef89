package app.version;

/**
 * A result handed to Continuation.resume: the value itself on success, a Failure otherwise.
 */
public final class ResultValue {
    public static final Factory factory = new Factory();

    private ResultValue() {
    }

    public static Object of(Object value) {
        return value;
    }

    public static final class Factory {
        private Factory() {
        }
    }

    /**
     * The result of a computation that threw.
     */
    public static final class Failure {
        public final Throwable exception;

        Failure(Throwable exception) {
            this.exception = exception;
        }

        @Override
        public String toString() {
            return "Failure(" + exception + ')';
        }
    }
}
