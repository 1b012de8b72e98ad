package capture;

import futures.ResultCompleter;

/**
 * A surface request's state: the completer to complete when the request is done, then null.
 */
public final class SurfaceRequestState {
    public ResultCompleter completer;

    public SurfaceRequestState(ResultCompleter completer) {
        this.completer = completer;
    }
}
