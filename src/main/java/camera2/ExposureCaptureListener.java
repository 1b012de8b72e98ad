package camera2;

import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;

import futures.ResultCompleter;

/**
 * Waits for a capture result showing the requested exposure compensation index, then completes
 * the completer with that index.
 */
public class ExposureCaptureListener {
    public final int index;
    public final ResultCompleter completer;

    public ExposureCaptureListener(int index, ResultCompleter completer) {
        this.index = index;
        this.completer = completer;
    }

    /**
     * Returns true once the index is shown, so the camera control can remove this listener.
     */
    public boolean onCaptureResult(TotalCaptureResult result) {
        Integer shown = result.get(CaptureResult.CONTROL_AE_EXPOSURE_COMPENSATION);
        if (shown == null || shown != index) {
            return false;
        }
        completer.complete(index);
        return true;
    }
}
