/*
 * Tests the home screen's tabs, push-click handling and double-back exit under Robolectric. setUp
 * starts a local feeds server and an account environment with Glide kept offline, and tearDown
 * stops and closes them. launch builds the network engine before HomeActivity, sets the activity
 * up and drains the main looper so the pager's fragments exist. Two tests reach private fields by
 * reflection: PushStat's sink, to collect click reports, and BaseHomeActivity's lastBackPressTime,
 * to move the clock without waiting.
 */
package com.uc.platform.sample.main.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.uapp.bbq.R;
import com.uc.account.sdk.AccountTestEnv;
import com.uc.base.net.unet.impl.UnetEngineFactory;
import com.uc.platform.framework.ui.widget.navigation.bottom.BottomNavigationView;
import com.uc.platform.sample.LocalImages;
import com.uc.platform.sample.feeds.LocalFeeds;
import com.uc.platform.sample.main.ui.BaseHomeActivity;
import com.uc.pushbase.stat.PushStat;
import com.uc.pushbase.stat.StatSink;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import localserver.feeds.FeedsServer;

/** The home screen: four tabs, bottom navigation and pager in step, back twice to leave. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    private FeedsServer feeds;
    private AccountTestEnv account;

    @Before
    public void setUp() throws Exception {
        feeds = LocalFeeds.start();
        // The account SDK is started by the app's start; the 我的 tab reads it.
        account = new AccountTestEnv();
        LocalImages.keepGlideOffline(account.app);
    }

    @After
    public void tearDown() {
        feeds.stop();
        account.close();
    }

    private HomeActivity launch() {
        // The app's start makes the network engine before the home screen opens.
        UnetEngineFactory.InstanceHolder.INSTANCE.getEngine();
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        // Draining the main looper runs posted work, so the tab fragments and their views exist
        // before any findViewById.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    @Test
    public void fourTabsAndNavigationFollowsThePager() {
        HomeActivity activity = launch();
        BottomNavigationView nav = activity.findViewById(R.id.navi_bar);
        // The pager is the root view of the pager_container fragment.
        ViewPager pager = activity.findViewById(R.id.pager_container);
        // The navigation view's children are exactly the four tab items, each a TextView, as the
        // cast in the loop below requires.
        assertEquals(4, nav.getChildCount());
        String[] titles = {"功能", "频道", "Flutter", "我的"};
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], ((TextView) nav.getChildAt(i)).getText().toString());
        }
        assertEquals(4, pager.getAdapter().getCount());

        // A click on the second item must move the pager; the opposite direction is checked next.
        nav.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pager.getCurrentItem());

        pager.setCurrentItem(3);
        shadowOf(Looper.getMainLooper()).idle();
        // Setting the pager to the fourth page must select item 3 both in the view and in the
        // static currentPosition. Being static, that value is shared by every BottomNavigationView
        // in the process.
        assertEquals(3, nav.getSelectedItem());
        assertEquals(3, BottomNavigationView.currentPosition);
    }

    @Test
    public void pushClickIntentsReachTheClickHandler() throws Exception {
        List<String> clicks = new ArrayList<>();
        // extraReporter is private, so it is replaced by reflection on the PushStat singleton and
        // set back to null at the end of the test.
        Field sink = PushStat.class.getDeclaredField("extraReporter");
        sink.setAccessible(true);
        // Only click_push events are kept, formatted as eventId:msgId, so msgId m1 becomes
        // click_push:m1.
        sink.set(PushStat.getInstance(), (StatSink) (args, eventId) -> {
            // the app's push start reports its token through the same sink
            if ("click_push".equals(eventId)) clicks.add(eventId + ":" + args.get("msgId"));
        });
        UnetEngineFactory.InstanceHolder.INSTANCE.getEngine();
        // The action plus the JSON in key_push_msg make the launch intent a push click; m1 is
        // expected to be reported exactly once during setup.
        Intent open = new Intent("uc_action_open_push").putExtra("key_push_msg", "{\"msgId\":\"m1\"}");
        ActivityController<HomeActivity> controller =
                Robolectric.buildActivity(HomeActivity.class, open).setup();
        assertEquals(Arrays.asList("click_push:m1"), clicks);

        // A second push arriving through onNewIntent must be reported too, appended after m1.
        controller.newIntent(new Intent("uc_action_open_push").putExtra("key_push_msg", "{\"msgId\":\"m2\"}"));
        assertEquals(Arrays.asList("click_push:m1", "click_push:m2"), clicks);
        sink.set(PushStat.getInstance(), null);
    }

    @Test
    public void backLeavesOnlyOnASecondPressWithinTwoSeconds() throws Exception {
        HomeActivity activity = launch();
        // The first press only arms the rule, so the activity stays open.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        // The rule reads the wall clock: move the last press 2.5 s into the past.
        Field last = BaseHomeActivity.class.getDeclaredField("lastBackPressTime");
        last.setAccessible(true);
        // This puts the last press 500 ms beyond the 2000 ms window, so the next press counts as a
        // first press again.
        last.setLong(activity, System.currentTimeMillis() - 2500);
        activity.onBackPressed();
        assertFalse("a press more than 2 s after the last one starts over", activity.isFinishing());
        // This press follows the previous one by far less than 2 s, so the activity finishes.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
