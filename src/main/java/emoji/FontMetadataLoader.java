package emoji;

import android.content.Context;

import callbacks.LoadCallback;
import fonts.FontResult;
import support.FontProviderHelper;

/**
 * Loads the emoji font's metadata (DispatchRunnable 24) and reports it to callback.
 */
public final class FontMetadataLoader {
    public final Object lock = new Object();
    public final Context context;
    public final FontProviderHelper fontProvider;
    public LoadCallback callback;

    public FontMetadataLoader(Context context, FontProviderHelper fontProvider, LoadCallback callback) {
        this.context = context;
        this.fontProvider = fontProvider;
        this.callback = callback;
    }

    public FontResult fetchFont() {
        return fontProvider.fetchFont(context);
    }

    /** Drops the callback, so the outcome is reported once. */
    public void cleanUp() {
        synchronized (lock) {
            callback = null;
        }
    }
}
