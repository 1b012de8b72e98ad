package dispatch;

import recreation.RecreationCallbacks;

/**
 * Runs one action bound to two arguments, chosen by kind. Kind 1 hands the token of the activity
 * being recreated to its RecreationCallbacks.
 */
public final class BoundTask implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;

    public BoundTask(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public void run() {
        if (kind == 1) {
            ((RecreationCallbacks) first).currentlyRecreatingToken = second;
        }
    }
}
