/*
 * Drives Flutter page hosting under Robolectric by playing the Dart side of platform channels:
 * dartCall and dartListen send from Dart, while callsTo and eventsTo read back what native code
 * sent on a channel. setUp lets the first built activity bring up the engine and keeps its
 * executor for every test, and tearDown forgets tracked activities so the next test starts clean.
 * The three tests cover a Dart openPage request landing in FlutterActivity with its page-container
 * lifecycle, opening a page with no activity on screen, and the Flutter tab's router call and
 * broadcast ticks.
 */
package com.uc.platform.sample.main.ui.flutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.idlefish.flutterboost.c;
import com.uapp.bbq.R;
import com.uc.flutter.imp.BoostInitializerTest;
import com.uc.platform.framework.base.ActivityStack;
import com.uc.platform.framework.base.FragmentNavigator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import io.flutter.embedding.android.FlutterView;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FlutterPagesTest {
    private DartExecutor dart;

    @Before
    public void setUp() {
        c.mt().ahG = null; // a new process: the app's first activity starts the engine
        Robolectric.buildActivity(Activity.class).setup();
        // Read only after the activity above is set up; the field was just set to null, so reading
        // it any earlier throws NullPointerException.
        dart = c.mt().ahG.getDartExecutor();
    }

    /**
     * Keeps the method names of flutter_boost calls in the order they were sent, for calls whose
     * pageName argument equals the given name. Because equals is called on the given string, a
     * call with no pageName argument is skipped rather than failing.
     */
    private List<String> boostCalls(String pageName) {
        List<String> methods = new ArrayList<>();
        for (MethodCall call : dart.callsTo("flutter_boost")) {
            if (pageName.equals(call.argument("pageName"))) {
                methods.add(call.method);
            }
        }
        return methods;
    }

    @After
    public void tearDown() throws Exception {
        // Runs after every test, including failing ones, so activities tracked in one test don't
        // carry into the next.
        BoostInitializerTest.forgetActivities();
    }

    @Test
    public void dartOpensTheFlutterFragment_inFlutterActivity_withItsRouteAndParams() throws Exception {
        Map<String, Object> args = new HashMap<>();
        // Dart asks for the route under /native/, but the lifecycle assertions look for
        // /flutter/flutterFragment, so the page is expected to be reported under the path without
        // that prefix.
        args.put("url", "/native/flutter/flutterFragment");
        // The dish=grill entry is checked later, in the params of the first flutter_boost call.
        args.put("urlParams", new HashMap<>(Collections.singletonMap("dish", "grill")));
        dart.dartCall("flutter_boost", "openPage", args);
        // openPage is expected to start an activity, not show a fragment in place; that intent is
        // then used to build a real FlutterActivity so its extras reach the page.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<FlutterActivity> host = Robolectric.buildActivity(FlutterActivity.class, intent).setup();

        assertTrue(host.get().getSupportFragmentManager().getFragments().get(0).getView() instanceof FlutterView);
        // Pausing, stopping and destroying the host produces the later container calls, so this
        // must happen before they are read; willDeallocPageContainer has to be the last call for
        // the page.
        host.pause().stop().destroy();
        List<String> lifecycle = boostCalls("/flutter/flutterFragment");
        assertEquals("didInitPageContainer", lifecycle.get(0));
        // Reads the first flutter_boost call of any page, which the test expects to be this page's
        // init carrying urlParams as params.
        assertEquals("grill", ((Map<?, ?>) dart.callsTo("flutter_boost").get(0).argument("params")).get("dish"));
        assertTrue(lifecycle.toString(), lifecycle.contains("didShowPageContainer"));
        assertEquals("willDeallocPageContainer", lifecycle.get(lifecycle.size() - 1));
    }

    @Test
    public void pageOpenedWithNoActivityOnScreen_startsItsActivityFromTheApplication() throws Exception {
        BoostInitializerTest.forgetActivities();
        // Pops the top activity until the stack is empty, so startFragment finds nothing to host
        // the page and has to start one from the application.
        for (Activity left; (left = ActivityStack.getInstance().topActivity()) != null; ) {
            ActivityStack.getInstance().popActivity(left);
        }
        FragmentNavigator.getInstance().startFragment("/flutter/flutterFragment", new Bundle(), false, 0);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FlutterActivity.class.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void flutterTab_opensTheFlutterPageThroughTheRouter_andBroadcastsTicks() throws Exception {
        // Declares the router and native broadcast channels ready and subscribes to the broadcast
        // stream before the tab is shown, so what the tab sends afterwards is recorded.
        dart.dartCall("uc.flutter.io/router", "channelReady", null);
        dart.dartCall("uc.flutter.io/broadcast.native", "channelReady", null);
        dart.dartListen("uc.flutter.io/broadcast", null);
        ActivityController<FlutterActivity> host = Robolectric.buildActivity(FlutterActivity.class).setup();
        FlutterTabFragment tab = new FlutterTabFragment();
        host.get().showFragment(tab, 0);

        tab.getView().findViewById(R.id.open_page).performClick();
        List<MethodCall> calls = dart.callsTo("uc.flutter.io/router");
        // Polls up to 200 times, 5 ms apart, draining the main looper each round (about 1 s of
        // sleeping). If nothing arrives, calls.get(0) below throws IndexOutOfBoundsException.
        for (int i = 0; i < 200 && calls.isEmpty(); i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
            calls = dart.callsTo("uc.flutter.io/router");
        }
        assertEquals("/flutter/flutterFragment", calls.get(0).argument("path"));
        assertEquals("value", ((Map<?, ?>) calls.get(0).argument("params")).get("key"));

        // Moves the main looper's clock 1 s forward so the tab's scheduled broadcast runs; only
        // the last recorded event is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        List<Object> events = dart.eventsTo("uc.flutter.io/broadcast");
        assertEquals("msg_test_flutter", ((Map<?, ?>) events.get(events.size() - 1)).get("key_event"));
        host.pause().stop().destroy();
    }
}
