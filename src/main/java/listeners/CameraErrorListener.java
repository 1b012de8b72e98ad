package listeners;

/**
 * Told on the main thread when opening the camera failed.
 */
public interface CameraErrorListener {
    void onCameraError(Exception e);
}
