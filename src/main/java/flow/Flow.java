package flow;

public interface Flow {
    /**
     * Frees what the flow holds; stopFlow calls it before the flow's view is removed.
     */
    void release();
}
