// Stand-in for androidx.lifecycle's LifecycleRegistry (lifecycle-runtime), for DispatchRunnable 18.
package androidx.lifecycle;

public class LifecycleRegistry {
    public void handleLifecycleEvent(Lifecycle.Event event) {
    }
}
