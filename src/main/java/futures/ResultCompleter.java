package futures;

import java.util.concurrent.CompletableFuture;

/**
 * Completes or fails the future that its caller reads.
 */
public class ResultCompleter {
    public final CompletableFuture<Object> future = new CompletableFuture<>();

    public void complete(Object value) {
        future.complete(value);
    }

    public void fail(Throwable error) {
        future.completeExceptionally(error);
    }
}
