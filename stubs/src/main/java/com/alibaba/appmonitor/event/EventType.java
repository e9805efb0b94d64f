// Stand-in for the AppMonitor SDK's EventType: the type of a monitor event id and the args key its aggregated
// data goes under (here the id's text).
package com.alibaba.appmonitor.event;

public final class EventType {

    private final int eventId;

    private EventType(int eventId) {
        this.eventId = eventId;
    }

    public static EventType getEventType(int eventId) {
        return new EventType(eventId);
    }

    public String getAggregateEventArgsKey() {
        return String.valueOf(eventId);
    }
}
