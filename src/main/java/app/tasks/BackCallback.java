package app.tasks;

import android.window.OnBackInvokedCallback;

/**
 * A back callback that the app hands in for registration on an OnBackInvokedDispatcher.
 */
public interface BackCallback extends OnBackInvokedCallback {
}
