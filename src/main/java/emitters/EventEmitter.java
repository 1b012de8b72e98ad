package emitters;

import java.io.Serializable;

/**
 * Emits an indexed event; handed in.
 */
public interface EventEmitter {
    void emit(int index, Serializable event);
}
