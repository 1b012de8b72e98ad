package app.tasks;

import java.util.concurrent.Executor;

/**
 * An executor that runs its tasks in step with drawing until the activity is fully drawn.
 */
public interface FullyDrawnExecutor extends Executor {
}
