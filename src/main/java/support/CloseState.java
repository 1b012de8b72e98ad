package support;

/**
 * Whether a node is closed or has a close pending.
 */
public final class CloseState {
    public boolean closed;
    public boolean closePending;
}
