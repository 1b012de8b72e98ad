package camera2;

import support.ProcessingNode;

/**
 * Holds the processing node, or null when there is none.
 */
public final class NodeHolder {
    public ProcessingNode node;

    public NodeHolder(ProcessingNode node) {
        this.node = node;
    }
}
