/*
 * Drives the app's Flutter start under Robolectric and checks what the started engine offers to
 * Dart. startEngine builds a BoostConfig whose event listener records each page event into the
 * shared pageEvents list, runs BoostInitializer, registers the ActivityTracker and sets up one
 * Activity. setUp then reads the engine from c.mt().ahG and keeps its DartExecutor, through which
 * each test plays the Dart side with dartCall. Other test classes reuse startEngine and
 * forgetActivities, so both are static and reset what they share: startEngine clears the engine
 * field and pageEvents first, and forgetActivities runs after every test.
 */
package com.uc.flutter.imp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.idlefish.flutterboost.c;
import com.uc.platform.framework.base.lifecycle.ActivityTracker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.dart.DartExecutor;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BoostInitializerTest {
    /**
     * Shared with every startEngine caller; each entry is {name, pageInfo, params} as the listener
     * got them, so index 0 holds the route and index 1 the page info.
     */
    static final List<Object[]> pageEvents = new ArrayList<>();

    /** Starts the boost engine the way the app does: BoostInitializer, then the first activity. */
    public static ActivityController<Activity> startEngine() {
        // Cleared before the start so that a non-null value afterwards can only come from this
        // run, not from an earlier test.
        c.mt().ahG = null;
        pageEvents.clear();
        Application app = RuntimeEnvironment.getApplication();
        BoostConfig config = new BoostConfig();
        config.mApplication = app;
        config.eventListener = new UtEventListener() {
            @Override
            public void onEvent(String name, Map<String, Object> pageInfo, Map<String, Object> params) {
                pageEvents.add(new Object[]{name, pageInfo, params});
            }
        };
        new BoostInitializer(config).run();
        // the activity tracker the app's start registers
        app.registerActivityLifecycleCallbacks(ActivityTracker.InstanceHolder.instance);
        // The tracker is registered before the activity is built, so setup() reports this activity
        // to it; the app_manager test relies on that top activity.
        return Robolectric.buildActivity(Activity.class).setup();
    }

    /** Leaves no stale top activity in the tracker for later tests. */
    public static void forgetActivities() throws Exception {
        // topActivityRef is private, so reflection clears it; otherwise a later test would find
        // this test's activity still recorded as the top one.
        Field topActivity = ActivityTracker.class.getDeclaredField("topActivityRef");
        topActivity.setAccessible(true);
        topActivity.set(ActivityTracker.InstanceHolder.instance, null);
    }

    private ActivityController<Activity> activity;
    private DartExecutor dart;

    @Before
    public void setUp() {
        activity = startEngine();
        FlutterEngine engine = c.mt().ahG;
        assertNotNull("the first activity starts the engine", engine);
        dart = engine.getDartExecutor();
    }

    @After
    public void tearDown() throws Exception {
        forgetActivities();
    }

    @Test
    public void engineStart_registersTheFourChannelsAndThePlugins() {
        for (String channel : new String[]{"uc.flutter.io/userTrack", "uc.flutter.io/broadcast.native",
                "uc.flutter.io/broadcast", "uc.flutter.io/router", "uc.flutter.io/app_manager", "flutter_boost",
                "ump_ulog_plugin", "ump_platform_version", "ump_cms_plugin", "ump_media_plugin", "ump_face_detect_plugin", "ump_jobs_plugin", "ump_webview_plugin",
                "flutter.ump/texture_image", "flutter.io/videoPlayer", "wakelock"}) {
            // The channel name is the assertion message, so a failure says which name has no
            // handler.
            assertTrue(channel, dart.hasHandler(channel));
        }
    }

    @Test
    public void dartOpensANativePage_throughTheConfiguredEventListener() {
        Map<String, Object> args = new HashMap<>();
        args.put("url", "/native/detail");
        Map<String, Object> urlParams = new HashMap<>();
        urlParams.put("id", "7");
        args.put("urlParams", urlParams);
        // The url is expected to reach the configured listener as the event name and urlParams as
        // the page info.
        DartExecutor.Reply reply = dart.dartCall("flutter_boost", "openPage", args);

        assertEquals(true, reply.result);
        // Exactly one event means the call was reported once and nothing else was reported since
        // startEngine cleared the list.
        assertEquals(1, pageEvents.size());
        assertEquals("/native/detail", pageEvents.get(0)[0]);
        assertEquals(urlParams, pageEvents.get(0)[1]);
    }

    @Test
    public void userTrack_commitutAnswersSuccess_unknownIsNotImplemented() {
        Map<String, Object> args = new HashMap<>();
        args.put("type", "custom");
        args.put("eventId", -1);
        args.put("pageName", "page");
        args.put("params", new HashMap<String, String>());
        // commitut must answer with success 1 even with eventId -1 and empty params.
        Map<?, ?> result = (Map<?, ?>) dart.dartCall("uc.flutter.io/userTrack", "commitut", args).result;
        assertEquals(1, result.get("success"));

        Map<String, Object> page = new HashMap<>();
        page.put("pageName", "page");
        assertEquals(1, ((Map<?, ?>) dart.dartCall("uc.flutter.io/userTrack", "pageAppear", page).result).get("success"));
        // An unknown method name ends in notImplemented rather than an error or a success.
        assertTrue(dart.dartCall("uc.flutter.io/userTrack", "nope", null).notImplemented);
    }

    @Test
    public void appManager_movesTheTaskBack_onlyWithALiveTopActivity() {
        // The activity from setUp is still live, so the call answers true.
        DartExecutor.Reply reply = dart.dartCall("uc.flutter.io/app_manager", "moveToBackground", null);
        assertEquals(true, reply.result);

        // Once the activity is finished there is no live top activity, and the same call must
        // answer with error code fail.
        activity.get().finish();
        reply = dart.dartCall("uc.flutter.io/app_manager", "moveToBackground", null);
        assertEquals("fail", reply.errorCode);
    }
}
