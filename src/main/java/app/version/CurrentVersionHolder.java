package app.version;

/**
 * Responsible for hosting the current version information.
 */
final class CurrentVersionHolder {

    public static final CurrentVersionHolder instance = new CurrentVersionHolder();

    private CurrentVersionHolder() {
    }

    /**
     * Builds a new Version on each call; the singleton instance is never consulted.
     */
    public static final Version current() {
        return new Version(1, 8, 22);
    }
}
