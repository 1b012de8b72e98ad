package resources;

/**
 * A resource closed by DispatchRunnable 27.
 */
public interface ResourceHandle {
    void close();
}
