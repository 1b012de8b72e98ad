package availability;

import android.hardware.camera2.CameraManager;

/**
 * Holds a camera availability callback so its events can be run as tasks.
 */
public final class AvailabilityCallbackWrapper {
    public final CameraManager.AvailabilityCallback callback;

    public AvailabilityCallbackWrapper(CameraManager.AvailabilityCallback callback) {
        this.callback = callback;
    }
}
