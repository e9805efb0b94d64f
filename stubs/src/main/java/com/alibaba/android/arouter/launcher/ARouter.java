// Stand-in for ARouter (com.alibaba:arouter-api): path -> target lookup through the route group classes com.alibaba.android.arouter.routes.ARouter$$Group$$<group>, loaded on first use of the group.
package com.alibaba.android.arouter.launcher;

import android.app.Application;
import android.content.Context;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class ARouter {
    static final String GROUP_CLASS_PREFIX = "com.alibaba.android.arouter.routes.ARouter$$Group$$";

    private static final ARouter INSTANCE = new ARouter();

    private final Map<String, RouteMeta> routes = new HashMap<>();
    private final Set<String> loadedGroups = new HashSet<>();
    private Context context;

    private ARouter() {
    }

    public static void init(Application application) {
        INSTANCE.context = application;
    }

    /**
     * Gives the instance even before init; ARouter throws InitException until init has run, while
     * here only context() checks for it.
     */
    public static ARouter getInstance() {
        return INSTANCE;
    }

    public Context context() {
        if (context == null) {
            throw new IllegalStateException("ARouter.init has not been called");
        }
        return context;
    }

    public Postcard build(String path) {
        if (path == null || path.isEmpty()) {
            // ARouter throws its HandlerException for an empty path; this stub throws
            // IllegalArgumentException.
            throw new IllegalArgumentException("empty route path");
        }
        return new Postcard(path);
    }

    /** The route of the path, loading its group (the path's first segment) on first use. */
    public synchronized RouteMeta find(String path) {
        RouteMeta meta = routes.get(path);
        if (meta == null) {
            String group = groupOf(path);
            if (group != null && loadedGroups.add(group)) {
                try {
                    // ARouter learns its groups from the generated root index at init; this stub
                    // instead guesses the group class from the path's first segment.
                    Class<?> cls = Class.forName(GROUP_CLASS_PREFIX + group);
                    ((IRouteGroup) cls.getConstructor().newInstance()).loadInto(routes);
                } catch (ReflectiveOperationException e) {
                    // no such group: the path has no route
                }
            }
            meta = routes.get(path);
        }
        return meta;
    }

    static String groupOf(String path) {
        if (!path.startsWith("/")) {
            return null;
        }
        int end = path.indexOf('/', 1);
        return end < 0 ? null : path.substring(1, end);
    }
}
