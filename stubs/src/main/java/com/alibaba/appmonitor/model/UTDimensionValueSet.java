// Stand-in for the AppMonitor SDK's UTDimensionValueSet: an event id with its dimension values.
package com.alibaba.appmonitor.model;

import java.util.Map;

public class UTDimensionValueSet {

    public Integer eventId;
    public Map<String, String> map;

    public Integer getEventId() {
        return eventId;
    }

    public Map<String, String> getMap() {
        return map;
    }
}
