package camera2;

import emitters.EventEmitter;

/**
 * Forwards events to its emitter.
 */
public class EventForwarder {
    public final EventEmitter emitter;

    public EventForwarder(EventEmitter emitter) {
        this.emitter = emitter;
    }
}
