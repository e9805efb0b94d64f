// Stand-in for the Alibaba analytics SDK's LogStore: keeps the added log entries in memory (nothing is uploaded).
package com.alibaba.analytics.core.store;

import com.alibaba.analytics.core.model.LogEntry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class LogStore {

    public static final LogStore instance = new LogStore();

    private final List<LogEntry> entries = Collections.synchronizedList(new ArrayList<LogEntry>());

    private LogStore() {
    }

    public void add(LogEntry entry) {
        entries.add(entry);
    }
}
