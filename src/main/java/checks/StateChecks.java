package checks;

/**
 * Precondition checks.
 */
public final class StateChecks {
    private StateChecks() {
    }

    /**
     * Throws IllegalStateException with the message unless the condition holds.
     */
    public static void checkState(String message, boolean condition) {
        if (!condition) {
            throw new IllegalStateException(message);
        }
    }
}
