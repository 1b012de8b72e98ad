package app.tasks;

/**
 * An action waiting to be run; DispatchRunnable 1 dispatches it.
 */
public interface PendingAction {
    void perform();

    static void dispatch(PendingAction action) {
        action.perform();
    }
}
