package events;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * A tracking session: a random id, its start time, params added to every event, and the first
 * times of shown titles.
 */
public final class EventSession {
    public Long startTime = System.currentTimeMillis();
    public Long detectionStartTime;
    public String sessionId = UUID.randomUUID().toString();
    public final Object paramsLock = new Object();
    public final Map<String, Object> commonParams = new HashMap<>();
    public final Object firstTimeLock = new Object();
    public final Map<String, Long> firstTimeEvents = new HashMap<>();
}
