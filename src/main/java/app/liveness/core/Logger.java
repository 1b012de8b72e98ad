package app.liveness.core;

import android.util.Log;

/**
 * The liveness views' log, written through android.util.Log.
 */
public final class Logger {
    private static final Logger INSTANCE = new Logger();

    public static Logger getInstance() {
        return INSTANCE;
    }

    public void warning(Exception e) {
        Log.w("Liveness", String.valueOf(e), e);
    }
}
