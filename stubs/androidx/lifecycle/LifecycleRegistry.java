// Stand-in for androidx.lifecycle's LifecycleRegistry (lifecycle-runtime), for DispatchRunnable 18:
// each event moves the registry to the event's target state.
package androidx.lifecycle;

public class LifecycleRegistry {
    private Lifecycle.State currentState = Lifecycle.State.INITIALIZED;

    public void handleLifecycleEvent(Lifecycle.Event event) {
        currentState = event.getTargetState();
    }

    public Lifecycle.State getCurrentState() {
        return currentState;
    }
}
