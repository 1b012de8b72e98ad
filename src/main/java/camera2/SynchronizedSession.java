package camera2;

/**
 * A capture session told when it, or a session it waits on, has closed.
 */
public interface SynchronizedSession {
    void notifyClosed(SynchronizedSession session);
}
