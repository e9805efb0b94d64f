/*
 * Drives, under Robolectric, the channel handlers registered on the engine by sending calls as
 * Dart would through the executor and checking each reply. Where a handler answers later or calls
 * into Dart on its own, the test idles the main looper and reads the calls recorded on that
 * channel. setUp starts an engine with an activity before every test and keeps the activity's
 * controller and the executor, and tearDown has BoostInitializerTest forget its activities
 * afterwards. That way no test sees another test's activity.
 */
package io.flutter.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.view.WindowManager;

import com.idlefish.flutterboost.c;
import com.uc.flutter.imp.BoostInitializerTest;
import com.uc.platform.watcher.Watchers;
import com.uc.platform.webcontainer.WebViewActivity;
import com.uc.platform.watcher.callback.RefreshWatcher;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The handlers the registrant joins to the engine, each through its channel. */
@RunWith(RobolectricTestRunner.class)
public class GeneratedPluginRegistrantTest {
    /**
     * Controller of the activity the engine was started with; the wakelock test reads this
     * activity's window flags.
     */
    private ActivityController<Activity> activity;
    /**
     * Every test sends its channel calls through this executor and reads the Dart-bound calls it
     * recorded.
     */
    private DartExecutor dart;

    @Before
    public void setUp() {
        // The executor is fetched after startEngine, from c.mt().ahG, each time a test begins.
        activity = BoostInitializerTest.startEngine();
        dart = c.mt().ahG.getDartExecutor();
    }

    /**
     * Builds a map from alternating keys and values, e.g. args("url", "x") gives {url=x} and
     * args() gives an empty map; an odd count fails on the last key, a non-String key throws
     * ClassCastException and a repeated key keeps its later value.
     */
    private static Map<String, Object> args(Object... pairs) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    @After
    public void tearDown() throws Exception {
        BoostInitializerTest.forgetActivities();
    }

    @Test
    public void platformVersion_syncAndCallbackForm() {
        // The expected reply is "Android " followed by the device's release string.
        String version = "Android " + Build.VERSION.RELEASE;
        assertEquals(version, dart.dartCall("ump_platform_version", "getPlatformVersion", null).result);

        // With a callbackId the handler acknowledges at once, with one reply and a null result,
        // and answers later through a separate call on the same channel.
        DartExecutor.Reply ack = dart.dartCall("ump_platform_version", "getPlatformVersionAsync", args("callbackId", 7));
        assertEquals(1, ack.replies);
        assertNull(ack.result);
        // Nothing has gone to Dart yet, so the answer waits for queued main-looper work.
        assertTrue(dart.callsTo("ump_platform_version").isEmpty());

        // Runs the main looper's tasks that fall due within 5 seconds; the deferred answer has to
        // come within this window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        List<MethodCall> calls = dart.callsTo("ump_platform_version");
        assertEquals(1, calls.size());
        assertEquals("onInvokeCallback", calls.get(0).method);
        // The callback carries the caller's callbackId (7) and a data map whose "version" entry
        // holds the same string as the direct form.
        assertEquals(7, (int) calls.get(0).<Integer>argument("callbackId"));
        assertEquals(version, ((Map<?, ?>) calls.get(0).argument("data")).get("version"));
    }

    @Test
    public void callbackForm_unknownMethodIsAcknowledgedAndNeverAnswered_directUnknownIsNotImplemented() {
        // The callback form of an unknown method gets one reply with no error code, but nothing is
        // sent back even after 6 seconds.
        DartExecutor.Reply ack = dart.dartCall("ump_platform_version", "nope", args("callbackId", 3, "data", args()));
        assertEquals(1, ack.replies);
        assertNull(ack.errorCode);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6000));
        assertTrue(dart.callsTo("ump_platform_version").isEmpty());

        // The same unknown method without a callbackId is reported as not implemented instead.
        assertTrue(dart.dartCall("ump_platform_version", "nope", args()).notImplemented);
    }

    @Test
    public void jobs_finishedIsAnswered_refreshAsksDartToDoJobs() {
        // jobsFinished is answered with exactly one reply; its result is not checked.
        assertEquals(1, dart.dartCall("ump_jobs_plugin", "jobsFinished", null).replies);
        // Firing the RefreshWatcher proxy's onStateChanged makes the jobs handler call doJobs on
        // Dart once the main looper idles.
        Watchers.getProxy(RefreshWatcher.class).onStateChanged();
        shadowOf(Looper.getMainLooper()).idle();
        List<MethodCall> calls = dart.callsTo("ump_jobs_plugin");
        // Only the last call is checked, so other calls made earlier on this channel don't affect
        // the result.
        assertEquals("doJobs", calls.get(calls.size() - 1).method);
    }

    @Test
    public void webView_opensTheUrlThroughTheFilter_emptyUrlIsAnError() {
        // A non-empty url answers "ok" and starts WebViewActivity, read back as the application's
        // next started activity.
        assertEquals("ok", dart.dartCall("ump_webview_plugin", "openWebViewWithURL", args("url", "https://page.test/a")).result);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
        // An empty url and a missing url both fail with the error code "open page error".
        assertEquals("open page error", dart.dartCall("ump_webview_plugin", "openWebViewWithURL", args("url", "")).errorCode);
        assertEquals("open page error", dart.dartCall("ump_webview_plugin", "openWebViewWithURL", args()).errorCode);
    }

    @Test
    public void ulog_printLogAnswersOk() {
        assertEquals("ok", dart.dartCall("ump_ulog_plugin", "printLog", args("level", 4, "tag", "t", "message", "m")).result);
        // level may be left out: printLog without it still answers "ok".
        assertEquals("ok", dart.dartCall("ump_ulog_plugin", "printLog", args("tag", "t", "message", "m")).result);
        // triggerUpload gets one reply; its content is not checked.
        assertEquals(1, dart.dartCall("ump_ulog_plugin", "triggerUpload", null).replies);
    }

    @Test
    public void rmb_answersTheUpaasState() {
        // Only the type of the state is checked, since its value depends on the environment.
        assertTrue(dart.dartCall("ump_rmb_plugin", "getUPaasState", null).result instanceof Integer);
    }

    @Test
    public void rmb_answersTheStateListenerRegistration() {
        assertEquals(1, dart.dartCall("ump_rmb_plugin", "addUPaasStateListener", null).replies);
    }

    @Test
    public void wakelock_togglesKeepScreenOnOfTheForegroundActivity() {
        // Enabling gives no error and sets FLAG_KEEP_SCREEN_ON on the window of the activity
        // started in setUp; isEnabled then reports true, and false after disabling.
        assertNull(dart.dartCall("wakelock", "toggle", args("enable", true)).errorCode);
        int flags = activity.get().getWindow().getAttributes().flags;
        assertTrue((flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertEquals(true, dart.dartCall("wakelock", "isEnabled", null).result);
        dart.dartCall("wakelock", "toggle", args("enable", false));
        assertEquals(false, dart.dartCall("wakelock", "isEnabled", null).result);

        // After ahG detaches from the activity, isEnabled has no activity to read and fails with
        // "no_activity".
        c.mt().ahG.detachFromActivity();
        assertEquals("no_activity", dart.dartCall("wakelock", "isEnabled", null).errorCode);
    }

    @Test
    public void cms_answersConfigAndObserverCalls_missingResCodeIsAnError() {
        // Adding and removing an observer both answer "done", while getParamConfig gives one reply
        // whose content is not checked.
        assertEquals("done", dart.dartCall("ump_cms_plugin", "addDataChangeObserver", args("resCode", "code")).result);
        assertEquals("done", dart.dartCall("ump_cms_plugin", "removeDataChangeObserver", args("resCode", "code")).result);
        assertEquals(1, dart.dartCall("ump_cms_plugin", "getParamConfig", args("resCode", "code", "defaultValue", "d")).replies);
        // A call without resCode fails with the error code "UmpCmsPlugin".
        assertEquals("UmpCmsPlugin", dart.dartCall("ump_cms_plugin", "getCMSOriginDataStr", args()).errorCode);
    }
}
