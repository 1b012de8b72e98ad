package camera2;

import android.hardware.camera2.CameraDevice;

/**
 * Wraps a camera device state callback so its calls can be posted.
 */
public class StateCallbackWrapper {
    public final CameraDevice.StateCallback callback;

    public StateCallbackWrapper(CameraDevice.StateCallback callback) {
        this.callback = callback;
    }
}
