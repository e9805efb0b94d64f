/*
 * Checks the Flutter tab inside the real home screen, with a local feeds server, an account test
 * environment and offline Glide around it. setUp builds the network engine and starts the Flutter
 * engine before any activity exists, then keeps its Dart executor. tearDown stops the server,
 * closes the account environment and forgets activities. The single test clicks open page, signals
 * router readiness and waits for the router call, then listens on the broadcast and advances the
 * looper clock to collect ticks. awaitUntil is the shared wait: it polls a condition while
 * draining the main looper.
 */
package com.uc.platform.sample.main.ui.flutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

import com.idlefish.flutterboost.c;
import com.uapp.bbq.R;
import com.uc.account.sdk.AccountTestEnv;
import com.uc.base.net.unet.impl.UnetEngineFactory;
import com.uc.flutter.imp.BoostInitializerTest;
import com.uc.platform.sample.LocalImages;
import com.uc.platform.sample.feeds.LocalFeeds;
import com.uc.platform.sample.main.ui.home.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;
import localserver.feeds.FeedsServer;

/** The Flutter tab: "open page" routes to the Dart router; the periodic broadcast reaches the plugin. */
@RunWith(RobolectricTestRunner.class)
public class FlutterTabTest {
    private FeedsServer feeds;
    private AccountTestEnv account;
    private DartExecutor dart;

    @Before
    public void setUp() throws Exception {
        feeds = LocalFeeds.start();
        account = new AccountTestEnv();
        LocalImages.keepGlideOffline(account.app);
        // Made before any screen is built, in the same order as the app's own start.
        UnetEngineFactory.InstanceHolder.INSTANCE.getEngine();
        // The app's start starts the Flutter engine, which attaches the plugins.
        BoostInitializerTest.startEngine();
        // Read after startEngine; if no engine is set by then, this dereference throws
        // NullPointerException.
        dart = c.mt().ahG.getDartExecutor();
    }

    @After
    public void tearDown() throws Exception {
        feeds.stop();
        account.close();
        BoostInitializerTest.forgetActivities();
    }

    @Test
    public void openPageGoesToTheDartRouterAndTheTabBroadcasts() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ViewPager pager = home.findViewById(R.id.pager_container);
        // Item 2 is the Flutter tab (titles 功能, 频道, Flutter, 我的). Idling lets the pager create
        // that fragment so open_page can be found from the activity.
        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();

        home.findViewById(R.id.open_page).performClick();
        // The toast appears at once, before any Dart readiness has been signalled.
        assertEquals("Open Page", ShadowToast.getTextOfLatestToast());
        // The router channel is declared ready only after the click, so the test expects the path
        // to be delivered once readiness arrives.
        dart.dartCall("uc.flutter.io/router", "channelReady", null);
        awaitUntil(() -> !dart.callsTo("uc.flutter.io/router").isEmpty());
        MethodCall call = dart.callsTo("uc.flutter.io/router").get(0);
        assertEquals("/flutter/flutterFragment", call.argument("path"));
        assertEquals("value", ((Map<?, ?>) call.argument("params")).get("key"));

        // 1 s after the tab's view exists, then every 2 s: msg_test_flutter.
        dart.dartListen("uc.flutter.io/broadcast", null);
        dart.dartCall("uc.flutter.io/broadcast.native", "channelReady", null);
        // The two steps of 1 s and then 2 s cover the first tick and one repeat, which is why the
        // wait below asks for at least two events.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        awaitUntil(() -> dart.eventsTo("uc.flutter.io/broadcast").size() >= 2);
        List<Object> events = dart.eventsTo("uc.flutter.io/broadcast");
        assertEquals("msg_test_flutter", ((Map<?, ?>) events.get(0)).get("key_event"));
    }

    /**
     * Polls up to 300 times, 5 ms apart, draining the main looper each round (about 1.5 s of
     * sleeping). The final assertion re-checks the condition, so a success on the last round still
     * passes, and a timeout fails with "condition not reached".
     */
    private static void awaitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("condition not reached", condition.getAsBoolean());
    }
}
