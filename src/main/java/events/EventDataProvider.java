package events;

/**
 * Builds the data of one event when it is recorded.
 */
public interface EventDataProvider {
    EventData createEventData();
}
