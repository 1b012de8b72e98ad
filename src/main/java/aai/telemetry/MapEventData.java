/*
 * Wraps an event name and a parameter map so that EventMonitor can turn them into EventData; the
 * map-based track overloads create it with kind 0 or 1.
 */
package aai.telemetry;

import events.EventData;
import events.EventDataProvider;

import java.util.HashMap;
import java.util.Map;

/**
 * 自定义事件里的用 Map 实现的一种。
 */
public final class MapEventData implements EventDataProvider {
    public final String name;
    public final int kind;
    public final Map params;
    public MapEventData(String name, Map params, int kind) {
        this.kind = kind;
        this.name = name;
        this.params = params;
    }
    @Override
    public final EventData createEventData() {
        // Both branches build the same result. A null name becomes "null" through String.valueOf,
        // params are copied into a new HashMap (a null map makes putAll throw), and uploadNow is
        // always false.
        switch (this.kind) {
            case 0: {
                String eventName = String.valueOf(this.name);
                HashMap map = new HashMap<>();
                map.putAll(this.params);
                EventData eventData = new EventData();
                eventData.name = eventName;
                eventData.params = map;
                eventData.uploadNow = false;
                return eventData;
            }
            default: {
                String eventName = String.valueOf(this.name);
                HashMap map = new HashMap<>();
                map.putAll(this.params);
                EventData eventData = new EventData();
                eventData.name = eventName;
                eventData.params = map;
                eventData.uploadNow = false;
                return eventData;
            }
        }
    }
}
