/*
 * Exercises push registration, message display, notification click and the vendor modules under
 * Robolectric. Setup binds the handler service in-process and waits for the start's registration
 * to store a device token. It then clears the recorded analytics hits so each test sees only its
 * own; statEvents filters those hits by event id. Tests run real entry points (the init task, the
 * message service, the click handler, each vendor start) and check stored prefs, shown
 * notifications, handler state and stat names. The vendor tests change the Build brand and the
 * running-process list, and compare counters read before each start.
 */
package com.uc.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.heytap.mcssdk.PushManager;
import com.uc.huaweipushpure.shell.HuaweiPushRegister;
import com.uc.platform.framework.base.lifecycle.ActivityTracker;
import com.uc.platform.framework.util.SpUtils;
import com.uc.platform.sample.toolbox.push.PushRegistry;
import com.uc.push.accs.AccsPushIntentService;
import com.uc.push.accs.BaseClickNotifyHandler;
import com.uc.push.channel.PushCenter;
import com.uc.push.dispatcher.PushHandlerService;
import com.uc.push.export.PushHelper;
import com.uc.push.model.PushMessage;
import com.uc.push.oppo.OppoPush;
import com.uc.push.server.PushServerHandler;
import com.uc.pushbase.PushPrefs;
import com.ut.mini.UTAnalytics;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Push: registration, pass-through message, notification click, and the vendor module rules. */
@RunWith(RobolectricTestRunner.class)
public class PushFlowTest {
    private Application app;

    @Before
    public void setUp() throws InterruptedException {
        app = RuntimeEnvironment.getApplication();
        // Set only when empty, so an application already tracked by an earlier start is kept.
        if (ActivityTracker.InstanceHolder.instance.mApplication == null) {
            ActivityTracker.InstanceHolder.instance.mApplication = app;
        }
        // the host binds PushHandlerService in-process
        Intent bind = new Intent(app, PushHandlerService.class);
        // Binding this intent returns the binder of a service created here in the test process.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, PushHandlerService.class),
                Robolectric.buildService(PushHandlerService.class).create().get().onBind(bind));
        // the app's start registers for push on a worker; its answer (the token) starts the start's
        // vendor modules, which must happen before a test sets the brand or counts module calls
        for (int i = 0; i < 1000 && SpUtils.getString("9664302A405DA1820E68DD54BE1E9868", "push_device_token", null) == null; i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Cleared after the wait so hits from the start's own registration don't count in a test's
        // stat checks.
        UTAnalytics.getInstance().getDefaultTracker().clearHits();
    }

    private static List<String> statEvents() {
        List<String> events = new ArrayList<>();
        for (Map<String, String> hit : UTAnalytics.getInstance().getDefaultTracker().getHits()) {
            // Only hits with this event id are kept; their ARG1 carries the names the tests match,
            // such as report_token.
            if ("2905".equals(hit.get("EVENTID"))) {
                events.add(hit.get("ARG1"));
            }
        }
        return events;
    }

    @Test
    public void registrationKeepsTheTokenAndHandsItToTheHandlerService() {
        // Runs the init task directly on the test thread, then idles the main looper for anything
        // it posted.
        new PushRegistry.PushInitTask(app).run();
        shadowOf(Looper.getMainLooper()).idle();

        String token = SpUtils.getString("9664302A405DA1820E68DD54BE1E9868", "push_device_token", null);
        assertNotNull(token);
        // The handler under key 1 is cast to the server handler; its token map must hold the same
        // stored token under the accs channel.
        PushServerHandler handler = (PushServerHandler) PushCenter.INSTANCE.handlers.get(1);
        assertEquals(token, handler.tokens.get("accs"));
        assertTrue(statEvents().contains("report_token"));
    }

    @Test
    public void passThroughMessageBecomesANotificationWhoseClickOpensItsUrl() {
        // Replaces handler 1 with a fresh server handler targeting an ExternalActivity in the
        // app's package.
        PushCenter.INSTANCE.handlers.put(1, new PushServerHandler(app, app.getPackageName() + ".ExternalActivity"));
        String body = "{\"msgId\":\"m1\",\"openUrl\":\"uclink://www.uc.cn/open?action=feeds\",\"title\":\"Hi\",\"text\":\"news\"}";
        // body holds the JSON message and message_source names the channel it came from.
        Intent agoo = new Intent().putExtra("body", body).putExtra("message_source", "accs");

        new AccsPushIntentService().onMessage(app, agoo);
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(nm).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Hi", shadowOf(shown.get(0)).getContentTitle());
        assertTrue(statEvents().contains("show_push"));

        // the click: the launcher gets the saved intent, sees a push boot and hands it to the click handler
        Intent click = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertTrue(PushHelper.isValidPushIntent(click));
        final PushMessage[] opened = new PushMessage[1];
        BaseClickNotifyHandler handler = new BaseClickNotifyHandler() {
            @Override
            public void onPushMessage(PushMessage msg) {
                opened[0] = msg;
            }
        };
        handler.onNewIntent(click);
        assertEquals("uclink://www.uc.cn/open?action=feeds", opened[0].openUrl);
        assertTrue(statEvents().contains("click_push"));
        // An intent built by hand with only the open-push action and a message extra is rejected,
        // so validity needs more than the action and the key.
        assertFalse(PushHelper.isValidPushIntent(new Intent("uc_action_open_push").putExtra("key_push_msg", "{\"openUrl\":\"x\"}")));
    }

    @Test
    public void openPushIntentWithoutAMessageDeliversNull() {
        final boolean[] delivered = new boolean[1];
        BaseClickNotifyHandler handler = new BaseClickNotifyHandler() {
            @Override
            public void onPushMessage(PushMessage msg) {
                delivered[0] = msg == null;
            }
        };
        // With no message extra, onPushMessage still runs, with null, and no click stat is sent.
        handler.onNewIntent(new Intent("uc_action_open_push"));
        assertTrue(delivered[0]);
        assertFalse(statEvents().contains("click_push"));
    }

    @Test
    public void huaweiModuleStartsOnlyOnHuaweiInTheMainProcessAndAppliesTheSwitchOnFirstRegistration() {
        PushPrefs.mContext = app;
        // Counters are read first and every step compares against these baselines, so calls from
        // earlier starts don't affect the asserts.
        int connects = com.huawei.a.a.a.a.b_2.acX.connectCount.get();
        // A non-matching brand: start must not connect.
        ReflectionHelpers.setStaticField(Build.class, "BRAND", "samsung");
        new HuaweiPushRegister().start(app, true);
        // idleFor advances the looper clock by two seconds so any delayed start work runs before
        // the count is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(connects, com.huawei.a.a.a.a.b_2.acX.connectCount.get());

        // a huawei device, but not the main process
        ReflectionHelpers.setStaticField(Build.class, "BRAND", "huawei");
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // Only a ':channel' process is reported for this pid, so the current process is not the
        // main one.
        ActivityManager.RunningAppProcessInfo channel = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName() + ":channel", android.os.Process.myPid(), null);
        shadowOf(am).setProcesses(java.util.Collections.singletonList(channel));
        new HuaweiPushRegister().start(app, true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(connects, com.huawei.a.a.a.a.b_2.acX.connectCount.get());
        // The main process is reported again, so the third start meets both the brand and the
        // process condition.
        shadowOf(am).setProcesses(java.util.Collections.singletonList(new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), android.os.Process.myPid(), null)));

        int tokenRequests = com.huawei.a.a.a.b.c.requests.get();
        // Neither earlier start cleared the first-init flag; the successful start below must clear
        // it.
        assertTrue(PushPrefs.isEnabled("first_init_huawei_push"));
        new HuaweiPushRegister().start(app, true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(connects + 1, com.huawei.a.a.a.a.b_2.acX.connectCount.get());
        assertEquals(tokenRequests + 1, com.huawei.a.a.a.b.c.requests.get());
        assertFalse(PushPrefs.isEnabled("first_init_huawei_push"));
    }

    @Test
    public void oppoModuleAppliesTheEnableSwitchOnlyOnFirstRegistration() {
        PushPrefs.mContext = app;
        ReflectionHelpers.setStaticField(Build.class, "BRAND", "xiaomi");
        // Resuming first makes the paused state afterwards depend only on what start does.
        PushManager.getInstance().resumePush();
        new OppoPush().start(app, true);
        shadowOf(Looper.getMainLooper()).idle();
        // With a non-matching brand the first-register flag stays set for a later real
        // registration.
        assertTrue(PushPrefs.isEnabled("is_oppo_push_first_register"));

        ReflectionHelpers.setStaticField(Build.class, "BRAND", "oppo");
        // The enable switch is turned off, so the first registration on the matching brand must
        // pause push.
        PushPrefs.disable("is_oppo_push_enable");
        new OppoPush().start(app, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PushManager.getInstance().isPaused());

        // a later registration leaves the switch as the user set it
        PushManager.getInstance().resumePush();
        new OppoPush().start(app, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(PushManager.getInstance().isPaused());
    }
}
