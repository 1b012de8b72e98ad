package app.liveness.core;

/**
 * The detector that runs a liveness flow; the caller hands it in through SoundPlayView.detector.
 */
public interface LivenessDetector {
    void stop(String reason);
}
