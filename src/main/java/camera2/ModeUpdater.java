package camera2;

import futures.ResultCompleter;

/**
 * Applies a mode by index and completes the completer when done; handed in.
 */
public interface ModeUpdater {
    void apply(int mode, ResultCompleter completer);
}
