package playback;

/**
 * A playback state change, handed in by the caller.
 */
public interface StateEvent {
}
