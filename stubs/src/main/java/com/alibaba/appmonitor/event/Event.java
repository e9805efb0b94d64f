// Stand-in for the AppMonitor SDK's Event: a pooled monitor event (module, monitor point) that turns into JSON.
package com.alibaba.appmonitor.event;

import com.alibaba.appmonitor.pool.Reusable;
import com.alibaba.fastjson.JSONObject;

public class Event implements Reusable {

    public String module;
    public String monitorPoint;

    public JSONObject toJSONObject() {
        JSONObject o = new JSONObject();
        o.put("module", module);
        o.put("monitorPoint", monitorPoint);
        return o;
    }

    @Override
    public void clean() {
        module = null;
        monitorPoint = null;
    }
}
