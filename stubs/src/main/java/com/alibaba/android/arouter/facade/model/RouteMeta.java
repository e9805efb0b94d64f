// Stand-in for ARouter (com.alibaba:arouter-annotation): one route's target, as the route group classes register it.
package com.alibaba.android.arouter.facade.model;

import com.alibaba.android.arouter.facade.enums.RouteType;

import java.util.Map;

public class RouteMeta {
    private RouteType type;
    private Class<?> destination;
    private String path;
    private String group;
    /**
     * paramsType is stored but has no getter here, unlike ARouter's RouteMeta, which offers
     * getParamsType().
     */
    private Map<String, Integer> paramsType;
    private int priority;
    private int extra;

    public static RouteMeta build(RouteType type, Class<?> destination, String path, String group,
                                  Map<String, Integer> paramsType, int priority, int extra) {
        RouteMeta meta = new RouteMeta();
        meta.type = type;
        meta.destination = destination;
        meta.path = path;
        meta.group = group;
        meta.paramsType = paramsType;
        meta.priority = priority;
        meta.extra = extra;
        return meta;
    }

    public RouteType getType() {
        return type;
    }

    public Class<?> getDestination() {
        return destination;
    }

    public String getPath() {
        return path;
    }

    public String getGroup() {
        return group;
    }

    public int getPriority() {
        return priority;
    }

    public int getExtra() {
        return extra;
    }
}
