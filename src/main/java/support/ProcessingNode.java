package support;

/**
 * A processing node whose closing is tracked in closeState.
 */
public class ProcessingNode {
    public final CloseState closeState = new CloseState();
}
