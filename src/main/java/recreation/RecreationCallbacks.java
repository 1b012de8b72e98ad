package recreation;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

/**
 * Watches an activity being recreated below API 28, where relaunching a stopped activity brings
 * the new instance up to paused but never stops it. Once the old instance is destroyed without
 * having been started again, the first pause of an activity with the same token (the new
 * instance) queues one performStopActivity for that token.
 */
public final class RecreationCallbacks implements Application.ActivityLifecycleCallbacks {
    /** The token of the activity being recreated, handed in by BoundTask 1. */
    public Object currentlyRecreatingToken;
    private Activity activity;
    private boolean started;
    private boolean destroyed;
    private boolean stopQueued;

    public RecreationCallbacks(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onActivityStarted(Activity a) {
        if (a == activity) {
            started = true;
        }
    }

    @Override
    public void onActivityDestroyed(Activity a) {
        if (a == activity) {
            activity = null;
            destroyed = true;
        }
    }

    @Override
    public void onActivityPaused(Activity a) {
        if (destroyed && !stopQueued && !started && queueStop(a)) {
            stopQueued = true;
            currentlyRecreatingToken = null;
        }
    }

    private boolean queueStop(Activity a) {
        try {
            Object token = RecreateHelper.tokenField.get(a);
            if (token == null || token != currentlyRecreatingToken) {
                return false;
            }
            Object mainThread = RecreateHelper.mainThreadField.get(a);
            RecreateHelper.mainHandler.postAtFrontOfQueue(() -> {
                try {
                    if (RecreateHelper.performStopActivity3Params != null) {
                        RecreateHelper.performStopActivity3Params.invoke(mainThread, token, false, "recreation");
                    } else {
                        RecreateHelper.performStopActivity2Params.invoke(mainThread, token, false);
                    }
                } catch (ReflectiveOperationException e) {
                    Log.e("RecreationCallbacks", "performStopActivity failed", e);
                }
            });
            return true;
        } catch (Throwable t) {
            return false;
        }
    }

    @Override
    public void onActivityCreated(Activity a, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity a) {
    }

    @Override
    public void onActivityStopped(Activity a) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity a, Bundle outState) {
    }
}
