// Stand-in for the Alibaba analytics SDK's LogEntry: one log record (page, event id, three args and the arg map).
package com.alibaba.analytics.core.model;

import java.util.HashMap;
import java.util.Map;

public class LogEntry {

    public final String page;
    public final String eventId;
    public final String arg1;
    public final String arg2;
    public final String arg3;
    public final Map<String, String> args;

    public LogEntry(String page, String eventId, String arg1, String arg2, String arg3, Map<String, String> args) {
        this.page = page;
        this.eventId = eventId;
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.arg3 = arg3;
        this.args = args == null ? new HashMap<String, String>() : new HashMap<>(args);
    }
}
