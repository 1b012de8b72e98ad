package listeners;

/**
 * Told on the main thread once the camera preview has been started.
 */
public interface CameraOpenCallback {
    void onCameraOpenSucceed();
}
