package face.security.device.api;

import android.content.Context;

import java.util.Map;

/**
 * Stand-in for an outside risk-device service, which this project cannot have. It keeps only what
 * AAIDVID calls: init records the app key and answers 0 for a key, -1 for an empty one.
 */
public final class FaceSecDevice {
    private static final FaceSecDevice INSTANCE = new FaceSecDevice();
    public String appKey;

    public interface InitCallback {
        void onInitResult(int code, String message);
    }

    public static FaceSecDevice getInstance() {
        return INSTANCE;
    }

    public void initWithOptions(Context context, String appKey, Map<String, String> options, InitCallback callback) {
        this.appKey = appKey;
        if (appKey == null || appKey.isEmpty()) {
            callback.onInitResult(-1, "empty app key");
        } else {
            callback.onInitResult(0, "started with " + appKey);
        }
    }
}
