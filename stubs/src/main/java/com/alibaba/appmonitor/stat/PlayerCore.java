// Stand-in for the AppMonitor SDK's base class of stored stat records (its own class, not the app's
// same-named one): a node whose children are found by their dimension value.
package com.alibaba.appmonitor.stat;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PlayerCore {

    protected final Map<String, PlayerCore> children = new ConcurrentHashMap<>();

    public boolean hasChild(String value) {
        return value != null && children.containsKey(value);
    }

    public PlayerCore getChild(String value) {
        return value == null ? null : children.get(value);
    }
}
