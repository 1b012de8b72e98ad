package camera2;

/**
 * The camera device's control, handed in: it passes each capture result to its listeners and
 * applies the session config.
 */
public interface CameraControlHandle {
    void addCaptureResultListener(ExposureCaptureListener listener);

    void removeCaptureResultListener(ExposureCaptureListener listener);

    void updateSessionConfig();
}
