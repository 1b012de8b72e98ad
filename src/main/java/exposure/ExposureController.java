package exposure;

import camera.CameraOperationException;
import camera2.CameraControlHandle;
import camera2.ExposureCaptureListener;
import camera2.ExposureState;
import futures.ResultCompleter;

/**
 * Sets the exposure compensation index of a camera, one request at a time.
 */
public class ExposureController {
    public final ExposureState exposureState;
    public final CameraControlHandle cameraControl;
    public boolean active;
    public ResultCompleter runningCompleter;
    public ExposureCaptureListener runningCaptureResultListener;

    public ExposureController(ExposureState exposureState, CameraControlHandle cameraControl) {
        this.exposureState = exposureState;
        this.cameraControl = cameraControl;
    }

    /**
     * Fails and drops a completer still running, and removes its capture-result listener.
     */
    public void clearRunningTask() {
        if (runningCompleter != null) {
            runningCompleter.fail(new CameraOperationException("Cancelled by another exposure compensation request."));
            runningCompleter = null;
        }
        if (runningCaptureResultListener != null) {
            cameraControl.removeCaptureResultListener(runningCaptureResultListener);
            runningCaptureResultListener = null;
        }
    }
}
