package callback;

/**
 * Handed in through LivenessFrameView.setOnGetLivenessFlowCallback.
 */
public interface LivenessFlowCallback {
}
