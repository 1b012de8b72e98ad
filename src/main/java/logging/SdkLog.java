package logging;

import android.util.Log;

/**
 * The SDK's own log, written through android.util.Log under one tag.
 */
public final class SdkLog {
    public static final String TAG = "AAISdk";

    public static void warn(String message) {
        Log.w(TAG, message);
    }
}
