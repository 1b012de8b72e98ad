package camera2;

import java.util.ArrayList;
import java.util.List;

/**
 * Gathers capture requests under lock and submits them together.
 */
public abstract class CaptureBatcher {
    public final Object lock = new Object();
    public final List<Object> pendingRequests = new ArrayList<>();

    public abstract void submit(List<Object> requests);
}
