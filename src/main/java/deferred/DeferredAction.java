package deferred;

/**
 * An action put off until DispatchRunnable 3 executes it.
 */
public interface DeferredAction {
    void execute();
}
