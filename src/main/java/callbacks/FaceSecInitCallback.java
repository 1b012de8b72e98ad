package callbacks;

import face.security.device.api.FaceSecDevice;

import logging.SdkLog;

/**
 * Logs how the FG device's init ended.
 */
public final class FaceSecInitCallback implements FaceSecDevice.InitCallback {
    @Override
    public void onInitResult(int code, String message) {
        SdkLog.warn("FaceSec init result " + code + ": " + message);
    }
}
