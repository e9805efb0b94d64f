// Stand-in for the AppMonitor SDK's ReuseJSONArray: a fastjson JSONArray that the ReusePool empties and reuses.
package com.alibaba.appmonitor.pool;

import com.alibaba.fastjson.JSONArray;

public class ReuseJSONArray extends JSONArray implements Reusable {

    @Override
    public void clean() {
        clear();
    }
}
