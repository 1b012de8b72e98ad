package playback;

/**
 * Receives indexed playback events; handed in.
 */
public interface EventSink {
    void onState(int index, StateEvent event);

    void onValue(int index, ValueEvent event);
}
