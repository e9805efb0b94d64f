/*
 * Sends events through ControllerCenter and checks that they reach their handlers. A Dart
 * broadcast call reaches MainEventHandler, which shows a toast, and a delayed framework message
 * reaches AccountController, where it shows up in that controller's log. setUp does what the app's
 * boot does (feed server, network engine, framework context, registration). It tolerates
 * registrations left by earlier tests in the same process, because the registry refuses a second
 * registration, as the last test checks.
 */
package com.uc.platform.sample.main.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.idlefish.flutterboost.c;
import com.uc.base.net.unet.impl.UnetEngineFactory;
import com.uc.platform.account.AccountController;
import com.uc.platform.base.log.PlatformLog;
import com.uc.platform.framework.base.FrameworkApiImpl;
import com.uc.platform.framework.controller.ControllerCenter;
import com.uc.platform.sample.ModuleRegistry;
import com.uc.platform.sample.feeds.LocalFeeds;
import com.uc.platform.sample.main.ui.home.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.security.InvalidParameterException;
import java.util.Collections;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import localserver.feeds.FeedsServer;

/** Events through ControllerCenter: to the pages' DefaultPresenter (a toast) and to a registered controller. */
@RunWith(RobolectricTestRunner.class)
public class DefaultPresenterTest {
    private FeedsServer feeds;

    @Before
    public void setUp() throws Exception {
        // HomeActivity loads the feed, so the local server must be running.
        feeds = LocalFeeds.start();
        UnetEngineFactory.InstanceHolder.INSTANCE.getEngine();
        // What the boot's module step does: give controllers their framework, register handlers.
        if (ControllerCenter.frameworkContext == null) {
            ControllerCenter.frameworkContext = new FrameworkApiImpl();
        }
        try {
            ModuleRegistry.register(new String[]{"msg_test_native"}, MainEventHandler.class);
        } catch (InvalidParameterException alreadyRegistered) {
            // registered by an earlier test in this process
        }
    }

    @After
    public void tearDown() {
        feeds.stop();
    }

    @Test
    public void dartEventShowsItsToast() {
        // Clearing ahG makes HomeActivity create the engine again.
        c.mt().ahG = null; // a new process: the app's first activity starts the engine
        Robolectric.buildActivity(HomeActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        HashMap<String, Object> args = new HashMap<>();
        args.put("key_event", "msg_test_native");
        args.put("key_data", new HashMap<>(Collections.singletonMap("key_toast", "grill ready")));
        // The event name selects the handler registered in setUp. key_data carries the text, which
        // the handler shows with the prefix "event:".
        c.mt().ahG.getDartExecutor().dartCall("uc.flutter.io/broadcast.native", "sendEvent", args);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("event:grill ready", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void delayedTestMessageReachesTheAccountController() {
        try {
            ModuleRegistry.register(new String[]{"account_test_msg"}, AccountController.class);
        } catch (InvalidParameterException alreadyRegistered) {
            // registered by an earlier test in this process
        }
        PlatformLog.PlatformLogImp appLog = PlatformLog.getImpl();
        // The test reads AccountController's lines from ShadowLog, so the app's log implementation
        // is detached meanwhile and restored in finally.
        PlatformLog.setPlatformLogImp(null);
        try {
            ShadowLog.clear();
            // What the user centre's account test item posts.
            new FrameworkApiImpl().postDelayed("account_test_msg", 5000);
            // After 4 of the 5 seconds nothing has arrived. The last second delivers the message,
            // which shows the delay is kept.
            ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
            assertFalse(logged("onMessage: ACCOUNT_TEST_MSG"));
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            assertTrue(logged("onMessage: ACCOUNT_TEST_MSG"));
        } finally {
            PlatformLog.setPlatformLogImp(appLog);
        }
    }

    /**
     * Looks only at the "AccountController" tag and matches the message exactly.
     */
    private static boolean logged(String message) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AccountController")) {
            if (message.equals(item.msg)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void registeringAControllerTwiceIsRefused() {
        try {
            // setUp already registered this message, so the call must throw.
            ModuleRegistry.register(new String[]{"msg_test_native"}, MainEventHandler.class);
        } catch (InvalidParameterException expected) {
            return;
        }
        throw new AssertionError("second registration accepted");
    }
}
