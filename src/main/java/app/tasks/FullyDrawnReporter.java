package app.tasks;

/**
 * Holds whether the activity has reported itself fully drawn; read and written under lock.
 */
public class FullyDrawnReporter {
    public final Object lock = new Object();
    public boolean reportedFullyDrawn;
}
