package handlers;

/**
 * A handler that DispatchRunnable 12 only checks for null.
 */
public interface PendingHandler {
}
