package futures;

/**
 * A pending result that can be cancelled.
 */
public interface CancellableFuture {
    boolean cancel(boolean mayInterruptIfRunning);
}
