/*
 * Holds the SDK's own statistics in one shared instance. FlowStats keeps the start of the current
 * window and a count of ended windows, Counters a thread-safe sent count. reporter is a settable
 * sink for events.
 */
package com.efs.sdk.base.g;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/** The SDK's own stats: flow windows, counters and an optional reporter for its events. */
public final class Monitor {
    public interface Reporter {
        void report(Map<String, Object> event);
    }

    public static final class FlowStats {
        public volatile long windowStart;
        public volatile long windows;

        public void beginWindow() {
            windowStart = System.currentTimeMillis();
        }

        public void endWindow() {
            windows++;
        }
    }

    public static final class Counters {
        public final AtomicInteger sentCount = new AtomicInteger();
    }

    public static final class InstanceHolder {
        public static final Monitor instance = new Monitor();
    }

    public final FlowStats flowStats = new FlowStats();
    public final Counters counters = new Counters();
    public volatile Reporter reporter;

    /**
     * Every event has type "efs_core"; callers can add their own fields to the returned mutable
     * map.
     */
    public Map<String, Object> buildEvent(String name, int cver) {
        Map<String, Object> event = new HashMap<>();
        event.put("type", "efs_core");
        event.put("name", name);
        event.put("cver", cver);
        return event;
    }
}
