package playback;

/**
 * A playback value change, handed in by the caller.
 */
public interface ValueEvent {
}
