// Stand-in for androidx.lifecycle's ProcessLifecycleOwner (lifecycle-process), for DispatchRunnable 18.
package androidx.lifecycle;

/**
 * Exposes the counters, the sent flags and the registry as public fields, with the registry passed
 * in, unlike the library class, which keeps these private and creates its own registry.
 */
public class ProcessLifecycleOwner {
    public int resumedCounter;
    public int startedCounter;
    public boolean pauseSent;
    public boolean stopSent;
    public final LifecycleRegistry registry;

    public ProcessLifecycleOwner(LifecycleRegistry registry) {
        this.registry = registry;
    }
}
