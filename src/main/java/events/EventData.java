package events;

import java.util.Map;

/**
 * One event: its name, its params, and whether it asks for the pending files to be uploaded.
 */
public final class EventData {
    public String name;
    public Map<String, Object> params;
    public boolean uploadNow;
}
