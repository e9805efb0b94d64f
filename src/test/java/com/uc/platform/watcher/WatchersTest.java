/*
 * Checks the weak watcher registry through a proxy for a one-method watcher interface. One test
 * registers a throwing watcher and the same counter twice, then expects one proxy ping to reach
 * the counter exactly once. The other test drops the only strong reference, forces collection and
 * expects the proxy to call nothing.
 */
package com.uc.platform.watcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicInteger;

/** Weak watchers: one call per watcher, a failing watcher doesn't stop the rest, dropped watchers go. */
@RunWith(RobolectricTestRunner.class)
public class WatchersTest {

    public interface PingWatcher extends Watcher {
        void ping();
    }

    static final class Counter implements PingWatcher {
        final AtomicInteger calls;

        Counter(AtomicInteger calls) {
            this.calls = calls;
        }

        @Override
        public void ping() {
            calls.incrementAndGet();
        }
    }

    @Test
    public void eachLiveWatcherIsCalledOnceDespiteAFailingOne() {
        AtomicInteger calls = new AtomicInteger();
        Counter counter = new Counter(calls);
        PingWatcher failing = () -> {
            throw new IllegalStateException("boom");
        };
        Watchers.addWatcher(failing);
        Watchers.addWatcher(counter);
        // Registering the same instance again must not add a second call.
        Watchers.addWatcher(counter);

        // The throwing watcher's exception must neither escape this call nor keep the counter from
        // being reached.
        Watchers.getProxy(PingWatcher.class).ping();

        assertEquals(1, calls.get());
    }

    @Test
    public void aWatcherNobodyHoldsIsDropped() throws Exception {
        AtomicInteger calls = new AtomicInteger();
        Counter counter = new Counter(calls);
        WeakReference<Counter> probe = new WeakReference<>(counter);
        Watchers.addWatcher(counter);
        counter = null;
        // System.gc is only a request, so it is retried up to 50 times with 10 ms pauses until the
        // weak probe clears; the assert fails if it never does.
        for (int i = 0; i < 50 && probe.get() != null; i++) {
            System.gc();
            Thread.sleep(10);
        }
        assertNull(probe.get());

        Watchers.getProxy(PingWatcher.class).ping();

        assertEquals(0, calls.get());
    }
}
