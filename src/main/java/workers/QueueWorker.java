package workers;

/**
 * A worker that runs the work queued for it when drained.
 */
public interface QueueWorker {
    void drain();
}
