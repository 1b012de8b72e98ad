package results;

/**
 * Receives the result of a launch; handed in by the caller.
 */
public interface ResultCallback {
    void onResult(Object result);
}
