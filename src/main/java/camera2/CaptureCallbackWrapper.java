package camera2;

import android.hardware.camera2.CameraCaptureSession;

/**
 * Wraps a capture callback so its calls can be posted.
 */
public class CaptureCallbackWrapper {
    public final CameraCaptureSession.CaptureCallback callback;

    public CaptureCallbackWrapper(CameraCaptureSession.CaptureCallback callback) {
        this.callback = callback;
    }
}
