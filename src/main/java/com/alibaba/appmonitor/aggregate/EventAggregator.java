/*
 * Wraps a monitored event into a system UTEvent with event id 6699 and writes it to the log store.
 * aggregateEvent copies the system headers and the dimension map into the new event's args. It
 * serializes meta, the event id and the event's JSON into one string, stored under a key that
 * depends on the event type. sendEvent then builds a LogEntry, stores it and returns the UTEvent
 * to the reuse pool. The incoming Event, the UTEvent and the JSON array are all pooled, and each
 * is offered back to ReusePool once its content has been copied or serialized.
 */
package com.alibaba.appmonitor.aggregate;

import com.alibaba.analytics.core.model.LogEntry;
import com.alibaba.analytics.core.model.LogField;
import com.alibaba.analytics.core.store.LogStore;
import com.alibaba.appmonitor.common.EventSinkHolder;
import com.alibaba.appmonitor.common.SystemConfig;
import com.alibaba.appmonitor.event.Event;
import com.alibaba.appmonitor.event.EventType;
import com.alibaba.appmonitor.event.UTEvent;
import com.alibaba.appmonitor.model.UTDimensionValueSet;
import com.alibaba.appmonitor.pool.ReuseJSONArray;
import com.alibaba.appmonitor.pool.ReusePool;
import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.Map;

/**
 * Event Aggregator
 */
public final class EventAggregator {

    public static void aggregateEvent(UTDimensionValueSet dimensionValueSet, Event event) {
        /* assemble event args */
        final Integer eventId = dimensionValueSet.getEventId();
        // Without an event id nothing is built or logged.
        if (eventId != null) {
            EventType eventType = EventType.getEventType(eventId);

            /* create a system event */
            UTEvent newEvent = ReusePool.instance.poll(UTEvent.class);
            newEvent.eventId = 6699;
            newEvent.arg1 = event.module;
            newEvent.arg2 = event.monitorPoint;

            /* set system header data */
            newEvent.args.putAll(SystemConfig.headers);
            /* set event dimension value sets */
            if (dimensionValueSet.getMap() != null) {
                newEvent.args.putAll(dimensionValueSet.getMap());
                // Headers go in first, so a dimension key with the same name overwrites the header
                // value. commitDay is then dropped from the merged args, so it never reaches the
                // log entry.
                newEvent.args.remove("commitDay");
            }

            /* set event args */
            Map aggregateEventMap = new HashMap();
            aggregateEventMap.put("meta", EventSinkHolder.getMeta());
            aggregateEventMap.put("_event_id", eventId);
            ReuseJSONArray reuseJSONArray = ReusePool.instance.poll(ReuseJSONArray.class);
            reuseJSONArray.add(event.toJSONObject());
            // The event is turned into JSON before it is offered back, because once offered the
            // pool may hand it out and refill it.
            ReusePool.instance.offer(event);
            aggregateEventMap.put("data", reuseJSONArray);
            // The payload becomes a string here, before sendEvent runs, so offering the array back
            // afterwards cannot change what was logged.
            newEvent.args.put(eventType.getAggregateEventArgsKey(), JSON.toJSONString(aggregateEventMap));
            newEvent.args.put(LogField.EVENTID.toString(), "6699");

            /* to rtlog */
            sendEvent(newEvent);
            ReusePool.instance.offer(reuseJSONArray);
        }
    }

    /**
     * The event goes back to the pool as the last step, so callers must not read or change it
     * after this call returns.
     */
    public static void sendEvent(UTEvent event) {
        LogEntry log = new LogEntry(event.page, String.valueOf(event.eventId), event.arg1, event.arg2, event.arg3, event.args);
        LogStore.instance.add(log);
        ReusePool.instance.offer(event);
    }

}
