package camera2;

/**
 * Watches a camera's state; its tracker is updated when the state may have changed.
 */
public final class CameraStateMonitor {
    /** Handed in: brings the tracked state up to date. */
    public interface Tracker {
        void update();
    }

    public final Tracker tracker;

    public CameraStateMonitor(Tracker tracker) {
        this.tracker = tracker;
    }
}
