package camera;

/**
 * What DispatchRunnable runs for a kind it has no branch for: releases the target.
 */
public interface ReleaseAction {
    void release();
}
