package camera;

import java.util.concurrent.Future;

/**
 * Applies the latest pending use case update; scheduledTask is the task scheduled to apply it.
 */
public abstract class UseCaseUpdater {
    public final Object lock = new Object();
    public Future<?> scheduledTask;
    public UpdateRequest pendingRequest;

    /** Called with lock held. */
    public abstract void applyUpdate(UpdateRequest request);
}
