/*
 * Carries one string, either a stack trace or an event name depending on kind, for EventMonitor.
 * trackAndUploadEvent uses kind 0, warning uses 1, and track(title, session) uses 2.
 */
package aai.telemetry;

import events.EventData;
import events.EventDataProvider;

import java.util.HashMap;

/**
 * 仅有一个 stack 数据负载的事件实现。
 */
public final class StackEventData implements EventDataProvider {
    public final String stack;
    public final int kind;
    public StackEventData(String stack, int kind) {
        this.kind = kind;
        this.stack = stack;
    }
    /**
     * 按 kind 生成事件数据：0 为崩溃，1 为已处理异常，其余把 string 作为事件名。
     */
    @Override
    public final EventData createEventData() {
        switch (this.kind) {
            case 0: {
                HashMap map = new HashMap();
                // The level and stack entries become keys of the event JSON in buildEventJson; a
                // null stack from getStack is stored as null.
                map.put("level", "Crash");
                map.put("stack", this.stack);
                EventData eventData = new EventData();
                eventData.name = "sdk_crashed";
                eventData.params = map;
                eventData.uploadNow = false;
                return eventData;
            }
            case 1: {
                HashMap map = new HashMap();
                map.put("level", "Warning");
                map.put("stack", this.stack);
                EventData eventData = new EventData();
                eventData.name = "exception_handled";
                eventData.params = map;
                eventData.uploadNow = false;
                return eventData;
            }
            default: {
                // Here the string is the event name, with "null" for a null value, and the param
                // map is empty. uploadNow is false in every branch, so trackSync passes false to
                // onEventTracked.
                String eventName = String.valueOf(this.stack);
                HashMap map = new HashMap();
                EventData eventData = new EventData();
                eventData.name = eventName;
                eventData.params = map;
                eventData.uploadNow = false;
                return eventData;
            }
        }
    }
}
