// Stand-in for the AppMonitor SDK's ReusePool: a small free list per class. poll() hands out a pooled object or a
// new one; offer() cleans a Reusable and keeps it (up to 20 per class).
package com.alibaba.appmonitor.pool;

import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class ReusePool {

    private static final int MAX_PER_CLASS = 20;

    public static final ReusePool instance = new ReusePool();

    private final Map<Class<?>, Queue<Object>> pools = new ConcurrentHashMap<>();

    private ReusePool() {
    }

    public <T> T poll(Class<T> cls) {
        Object pooled = queue(cls).poll();
        if (pooled != null) {
            return cls.cast(pooled);
        }
        try {
            return cls.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("cannot create " + cls.getName(), e);
        }
    }

    public void offer(Object o) {
        if (!(o instanceof Reusable)) {
            return;
        }
        Queue<Object> q = queue(o.getClass());
        if (q.size() < MAX_PER_CLASS) {
            ((Reusable) o).clean();
            q.offer(o);
        }
    }

    private Queue<Object> queue(Class<?> cls) {
        Queue<Object> q = pools.get(cls);
        if (q == null) {
            pools.putIfAbsent(cls, new ConcurrentLinkedQueue<Object>());
            q = pools.get(cls);
        }
        return q;
    }
}
