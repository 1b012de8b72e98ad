package tasks;

import android.app.Application;

import recreation.RecreationCallbacks;

/**
 * Runs one action on an application, chosen by kind. Kind 1 unregisters the RecreationCallbacks
 * once the recreation is over.
 */
public final class BoundAction implements Runnable {
    public final int kind;
    public final Application application;
    public final Object argument;

    public BoundAction(int kind, Application application, Object argument) {
        this.kind = kind;
        this.application = application;
        this.argument = argument;
    }

    @Override
    public void run() {
        if (kind == 1) {
            application.unregisterActivityLifecycleCallbacks((RecreationCallbacks) argument);
        }
    }
}
