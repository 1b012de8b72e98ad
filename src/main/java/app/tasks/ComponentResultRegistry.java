package app.tasks;

import android.app.Instrumentation;
import android.content.Intent;

import results.CallbackEntry;
import results.ResultRegistryBase;

/**
 * The result registry of a component; raw results arrive through dispatchResult.
 */
public class ComponentResultRegistry extends ResultRegistryBase {
    /**
     * Delivers (resultCode, data) as an Instrumentation.ActivityResult: ignored for an unknown
     * request code, kept in pendingResults when the key has no callback, and handed to the callback
     * once per launch otherwise.
     */
    public void dispatchResult(int requestCode, int resultCode, Intent data) {
        String key = requestCodeToKey.get(requestCode);
        if (key == null) {
            return;
        }
        Instrumentation.ActivityResult result = new Instrumentation.ActivityResult(resultCode, data);
        CallbackEntry entry = keyToCallback.get(key);
        if (entry == null || entry.callback == null) {
            parsedPendingResults.remove(key);
            pendingResults.put(key, result);
        } else if (launchedKeys.remove(key)) {
            entry.callback.onResult(result);
        }
    }
}
