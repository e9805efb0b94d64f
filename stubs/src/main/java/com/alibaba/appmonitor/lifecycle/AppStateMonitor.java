// Stand-in for the AppMonitor SDK's AppStateMonitor: keeps the callbacks that the SDK starts when the app comes to
// the front and stops when it goes to the back. The SDK's lifecycle tracking is not here, so nothing calls them yet.
package com.alibaba.appmonitor.lifecycle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class AppStateMonitor {

    public interface Callback {
        void start();

        void stop();
    }

    private static final List<Callback> callbacks = new CopyOnWriteArrayList<>();

    private AppStateMonitor() {
    }

    public static void register(Callback callback) {
        callbacks.add(callback);
    }
}
