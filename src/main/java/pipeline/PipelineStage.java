package pipeline;

/**
 * A stage of a processing pipeline that moves on one step when advanced.
 */
public interface PipelineStage {
    void advance();
}
