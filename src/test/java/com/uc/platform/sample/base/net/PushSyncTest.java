/*
 * Drives push sync through PushManager against a local PushSyncServer. setUp routes the sync host
 * to that server, starts the HTTP engine, fills the shared PushManager's fields by hand and clears
 * its channels. Each test then publishes to the server and starts a pull, through a
 * connected-state change, a direct ChannelPullTask or an inline RMB push. It then checks the
 * server's pull and ack records, the native layer's receipts and what the channel listener
 * received.
 */
package com.uc.platform.sample.base.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.alibaba.mbg.unet.internal.UpaasNative;
import com.uc.base.net.push.ChannelInfo;
import com.uc.base.net.push.ChannelPullTask;
import com.uc.base.net.push.EngineInitTask;
import com.uc.base.net.push.PushManager;
import com.uc.base.net.unet.HttpEngine;
import com.uc.base.net.unet.impl.UnetEngineFactory;

import localserver.push.PushSyncServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** RMB sync: PushManager / SyncManager / PushApi against the local push sync server. */
@RunWith(RobolectricTestRunner.class)
public class PushSyncTest {
    private PushSyncServer server;
    private PushManager pm;
    private final List<ChannelInfo> received = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new PushSyncServer();
        // The host map sends sync-test.example to the local server; tearDown clears the property
        // again.
        System.setProperty("unet.host.map", server.hostMapping("sync-test.example"));
        NetManager.debugEnabled = true;
        Application app = RuntimeEnvironment.getApplication();
        HttpEngine engine = UnetEngineFactory.InstanceHolder.INSTANCE.getEngine();
        engine.execute(new HttpEngine.EngineConfig());

        pm = PushManager.Holder.instance;
        pm.mContext = app;
        pm.mAppId = "app1";
        pm.dsType = "utdid";
        pm.dsValue = "dev1";
        pm.reporter = new NetManager.SyncHostImpl(app);
        // PushManager is a static singleton, so engine init runs once per process; the wait covers
        // both the queue manager and the native callback being set.
        if (pm.queueManager == null) {
            PushManager.postToEngine(new EngineInitTask(pm));
            waitFor(() -> pm.queueManager != null && UpaasNative.isCallbackSet());
        }
        // Channels from an earlier test are dropped so only this test's channel pulls.
        pm.queueManager.channels.clear();
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("unet.host.map");
    }

    @Test
    public void connectedSessionPullsAllPagesAndAcksTheLastSeq() throws Exception {
        // Twelve messages make two pages. The first pull starts at seq -1 and returns 10, the
        // second starts at 10 and returns the last 2, and the final ack carries seq 12.
        for (int i = 1; i <= 12; i++) {
            server.publish("c1", "q1", "{\"note\":" + i + "}");
        }
        pm.addChannel("c1", received::add);
        assertTrue(pm.queueManager.updateChannel("c1", "b1", "u1", false));

        // Switching to the connected state starts the pull of the channel's queue.
        UpaasNative.changeState(1, 0, "connected");

        waitFor(() -> server.acks.size() >= 2);
        // The listener's deliveries are checked only after the main looper has run.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, server.pulls.size());
        assertEquals("-1", server.pulls.get(0).getString("seq"));
        assertEquals("10", server.pulls.get(1).getString("seq"));
        assertEquals("12", server.acks.get(1).getString("seq"));
        assertEquals(12, received.size());
        // Each delivered ChannelInfo carries the published content in its userId field.
        assertEquals("{\"note\":12}", received.get(11).userId);
        // the sync request went over the long connection too
        assertFalse(UpaasNative.getUpaasRequests().isEmpty());
    }

    @Test
    public void failedPageAfterHasMoreEndsThePull() throws Exception {
        for (int i = 1; i <= 15; i++) {
            server.publish("c2", "q2", "n" + i);
        }
        // Allows only one pull to succeed for device dev1, the dsValue set in setUp. With 15
        // messages the first page reports more, the second pull fails, and the pull ends with a
        // single ack.
        server.limitPulls("dev1", 1);
        pm.addChannel("c2", received::add);
        pm.queueManager.updateChannel("c2", "b2", "u2", false);

        PushManager.postToEngine(new ChannelPullTask(pm, "u2", "b2", false, "c2"));

        waitFor(() -> server.pulls.size() >= 2);
        // Leaves time for a third pull, which must not come.
        Thread.sleep(300);
        assertEquals(2, server.pulls.size());
        assertEquals(1, server.acks.size());
    }

    @Test
    public void inlineRmbMessageIsDeliveredAndReceipted() throws Exception {
        pm.addChannel("c3", received::add);
        pm.queueManager.updateChannel("c3", "b3", "u3", false);
        JSONObject data = new JSONObject().put("cmd", 0).put("user_id", "u3").put("queue_id", "q3")
                .put("msgs", new org.json.JSONArray().put(new JSONObject().put("seq", "5").put("content", "hello")));
        JSONObject msg = new JSONObject().put("pushid", "p1").put("appid", "app1").put("serviceid", "c3")
                .put("msg", new JSONObject().put("msg_type", 1).put("data", data.toString()));
        // Receipts collect across tests, so only those added after this count are checked.
        int receiptsBefore = UpaasNative.getReceipts().size();

        assertTrue(server.pushRmb(msg.toString(), "inst-1"));

        waitFor(() -> UpaasNative.getReceipts().size() > receiptsBefore);
        // Each receipt holds the instance id, then a JSON answer whose status is 0 and whose
        // ret.seq echoes the message's seq, 5.
        String[] receipt = UpaasNative.getReceipts().get(receiptsBefore);
        assertEquals("inst-1", receipt[0]);
        JSONObject json = new JSONObject(receipt[1]);
        assertEquals(0, json.getInt("status"));
        assertEquals("5", json.getJSONObject("ret").getString("seq"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, received.size());
        assertEquals("hello", received.get(0).userId);
    }

    /**
     * Polls every 10 ms for up to 5 s of wall time, then fails with "timed out" if the condition
     * still does not hold.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
