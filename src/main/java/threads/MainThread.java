package threads;

import android.os.Looper;

/**
 * Checks that code runs on the main thread.
 */
public final class MainThread {
    private MainThread() {
    }

    /** Throws IllegalStateException when called off the main thread. */
    public static void check() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("Not in application's main thread");
        }
    }
}
