/*
 * Checks that RouterPlugin holds an openPage request until Dart reports channelReady on
 * uc.flutter.io/router, then sends it to Dart as open_page with path and params. The test resets
 * the singleton's routerReady flag and gives it a fresh Semaphore before starting the engine, so
 * the wait is armed; openPage must return while its call waits, and the polling loop afterwards
 * gives the sending thread up to about a second.
 */
package com.uc.flutter.imp.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.idlefish.flutterboost.c;
import com.uc.flutter.imp.BoostInitializerTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Semaphore;

@RunWith(RobolectricTestRunner.class)
public class RouterPluginTest {
    private static final String CHANNEL = "uc.flutter.io/router";

    @After
    public void tearDown() throws Exception {
        BoostInitializerTest.forgetActivities();
    }

    @Test
    public void openPage_waitsForChannelReady_thenInvokesOpenPageOnDart() throws Exception {
        RouterPlugin plugin = RouterPlugin.getInstance();
        plugin.routerReady = false;
        // A Semaphore with no permits blocks any acquire until something releases one.
        plugin.readySemaphore = new Semaphore(0);
        BoostInitializerTest.startEngine();
        DartExecutor dart = c.mt().ahG.getDartExecutor();

        Map<String, Object> params = new HashMap<>();
        params.put("x", 1);
        plugin.openPage("/flutter/page", params);
        // 50 ms plus an idle give a premature send time to show up before the empty check.
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dart.callsTo(CHANNEL).isEmpty());

        // channelReady must be answered exactly once; only after it may open_page appear.
        assertEquals(1, dart.dartCall(CHANNEL, "channelReady", null).replies);
        List<MethodCall> calls = dart.callsTo(CHANNEL);
        for (int i = 0; i < 200 && calls.isEmpty(); i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
            calls = dart.callsTo(CHANNEL);
        }
        assertEquals(1, calls.size());
        assertEquals("open_page", calls.get(0).method);
        assertEquals("/flutter/page", calls.get(0).argument("path"));
        assertEquals(params, calls.get(0).argument("params"));
    }
}
