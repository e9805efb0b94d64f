/*
 * Checks the native-to-Dart broadcast path of BroadcastPlugin on an engine from
 * BoostInitializerTest.startEngine. Native code calls the static dispatchEvent, Dart listens on
 * the uc.flutter.io/broadcast event channel, and a channelReady call on
 * uc.flutter.io/broadcast.native releases what was dispatched before it; each event arrives as a
 * map with key_event and key_data. setUp nulls BroadcastPlugin.instance before the engine start so
 * an earlier test's plugin state does not carry over, and tearDown clears the tracked activity for
 * later tests.
 */
package com.uc.flutter.imp.broadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.idlefish.flutterboost.c;
import com.uc.flutter.imp.BoostInitializerTest;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.flutter.embedding.engine.dart.DartExecutor;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BroadcastPluginTest {
    private static final String EVENTS = "uc.flutter.io/broadcast";
    private DartExecutor dart;

    @Before
    public void setUp() {
        BroadcastPlugin.instance = null;
        BoostInitializerTest.startEngine();
        dart = c.mt().ahG.getDartExecutor();
    }

    /**
     * Polls up to 200 times, 5 ms apart, idling the main looper each round so posted sends run; it
     * returns once count events are there or after about a second with whatever arrived, so
     * callers check the size themselves.
     */
    private List<Object> awaitEvents(int count) throws InterruptedException {
        for (int i = 0; i < 200 && dart.eventsTo(EVENTS).size() < count; i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return dart.eventsTo(EVENTS);
    }

    @After
    public void tearDown() throws Exception {
        BoostInitializerTest.forgetActivities();
    }

    @Test
    public void nativeEvents_areQueuedUntilChannelReady_thenSentInOrder() throws Exception {
        dart.dartListen(EVENTS, null);
        HashMap<String, Object> data = new HashMap<>();
        data.put("key_increment", 1);
        BroadcastPlugin.dispatchEvent("first", data);
        BroadcastPlugin.dispatchEvent("second", new HashMap<String, Object>());

        // awaitEvents(1) waits the full second here and must still find nothing, since
        // channelReady has not been called yet.
        assertTrue("nothing before channelReady", awaitEvents(1).isEmpty());

        DartExecutor.Reply ready = dart.dartCall("uc.flutter.io/broadcast.native", "channelReady", null);
        // replies counts the answers to the call; 1 means channelReady was answered exactly once.
        assertEquals(1, ready.replies);
        List<Object> events = awaitEvents(2);
        assertEquals(2, events.size());
        assertEquals("first", ((Map<?, ?>) events.get(0)).get("key_event"));
        assertEquals(data, ((Map<?, ?>) events.get(0)).get("key_data"));
        assertEquals("second", ((Map<?, ?>) events.get(1)).get("key_event"));

        // once ready, an event goes straight out
        BroadcastPlugin.dispatchEvent("third", new HashMap<String, Object>());
        // No wait here: after channelReady a dispatch must reach the sink at once, as index 2
        // behind the two queued events.
        assertEquals("third", ((Map<?, ?>) dart.eventsTo(EVENTS).get(2)).get("key_event"));
    }

    @Test
    public void eventSentRightAfterChannelReady_comesAfterTheQueuedOnes() throws Exception {
        dart.dartListen(EVENTS, null);
        BroadcastPlugin.dispatchEvent("first", new HashMap<String, Object>());
        // dispatchEvent follows channelReady with no idle between them, so the queued first may
        // not be out yet; second must still arrive after it.
        dart.dartCall("uc.flutter.io/broadcast.native", "channelReady", null);
        BroadcastPlugin.dispatchEvent("second", new HashMap<String, Object>());

        List<Object> events = awaitEvents(2);
        assertEquals(2, events.size());
        assertEquals("first", ((Map<?, ?>) events.get(0)).get("key_event"));
        assertEquals("second", ((Map<?, ?>) events.get(1)).get("key_event"));
    }

    @Test
    public void sendEvent_isAnswered() {
        Map<String, Object> args = new HashMap<>();
        args.put("key_event", "from_dart");
        args.put("key_data", new HashMap<String, Object>());
        DartExecutor.Reply reply = dart.dartCall("uc.flutter.io/broadcast.native", "sendEvent", args);
        assertEquals(1, reply.replies);
        assertEquals(null, reply.errorCode);
    }
}
