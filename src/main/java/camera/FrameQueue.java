package camera;

/**
 * A queue of camera frames that hands on what it holds when flushed.
 */
public interface FrameQueue {
    void flush();
}
