/*
 * Checks user tracking through the UT analytics default tracker. Each test clears the recorded
 * hits, drives a Robolectric Activity through lifecycle steps or calls UsertrackManager directly,
 * then filters the hits by EVENTID. setUp asserts that the app start has already bound UTAnalytics
 * to this test's application, so the tests do no initialisation of their own. The foreground-time
 * hit may come later than the lifecycle call, so that test polls the main looper for it.
 */
package com.uc.base.usertrack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.robolectric.RuntimeEnvironment;

import com.uc.base.usertrack.viewtracker.pageview.PageViewInfo;
import com.ut.mini.UTAnalytics;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** User tracking: pages recorded as a screen comes and goes, clicks and events sent as hits. */
@RunWith(RobolectricTestRunner.class)
public class UsertrackTest {
    /**
     * The shared singleton from the holder, so its hits land in the same default tracker the tests
     * read.
     */
    private final UsertrackManager manager = UsertrackManager.Holder.instance;

    @Before
    public void setUp() {
        // the app's start initialised tracking for this test's application
        assertEquals(RuntimeEnvironment.getApplication(), UTAnalytics.getInstance().getApplication());
        // Hits from earlier tests stay in the shared tracker, so they are cleared before each
        // test.
        UTAnalytics.getInstance().getDefaultTracker().clearHits();
    }

    /**
     * Keeps the hits whose EVENTID equals eventId, in tracker order; returns an empty list if none
     * match.
     */
    private static List<Map<String, String>> hits(String eventId) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> hit : UTAnalytics.getInstance().getDefaultTracker().getHits()) {
            if (eventId.equals(hit.get("EVENTID"))) {
                out.add(hit);
            }
        }
        return out;
    }

    @Test
    public void pageEnteredInAFreshScreenIsRecordedWhenItLeaves() {
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        PageViewInfo page = new PageViewInfo();
        page.pageName = "page_home";
        page.spmCode = "a2s0j";
        page.spmPart = "home";
        Map<String, String> props = new HashMap<>();
        props.put("tab", "feeds");

        manager.pageTracker.pageAppearWithProps(screen.get(), page, props, true);
        // Pause, resume, pause, yet exactly one page hit is expected: the page is recorded once,
        // on the first leave, and the resume adds no second record.
        screen.pause().resume().pause();

        List<Map<String, String>> pages = hits("2001");
        assertEquals(1, pages.size());
        assertEquals("page_home", pages.get(0).get("PAGE"));
        // spm-cnt joins spmCode and spmPart with two zero parts: a2s0j and home give
        // a2s0j.home.0.0.
        assertEquals("a2s0j.home.0.0", pages.get(0).get("spm-cnt"));
        assertEquals("feeds", pages.get(0).get("tab"));
        screen.stop().destroy();
    }

    @Test
    public void clickAndEventBecomeHits() {
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        Map<String, String> props = new HashMap<>();
        props.put("k", "v=1");

        // run() is called directly on this thread, so the click hit exists before the assertions
        // without any waiting.
        new SendHitRunnable(manager, props, "page_home", "a", "b", "c", "d", "btn_ok").run();
        manager.trackEvent("ev1", props);

        Map<String, String> click = hits("2101").get(0);
        assertEquals("a.b.c.d", click.get("spm"));
        assertEquals("yes", click.get("_sls"));
        assertTrue(click.get("ARG1").contains("btn_ok"));
        Map<String, String> event = hits("19999").get(0);
        assertEquals("ev1", event.get("ARG1"));
        // An = in a property value comes back as @, so v=1 becomes v@1.
        assertEquals("v@1", event.get("k"));
        screen.pause().stop().destroy();
    }

    @Test
    public void leavingTheAppReportsTheForegroundTime() throws Exception {
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        // Moves the Robolectric system clock on 3 s while the screen is in the foreground, so the
        // reported time must be at least 3000.
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(3));
        screen.pause().stop().destroy();

        long end = System.currentTimeMillis() + 3000;
        // Polls for up to 3 s of real time, idling the main looper every 10 ms; if no hit arrives,
        // the get below fails.
        while (hits("1010").isEmpty() && System.currentTimeMillis() < end) {
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        Map<String, String> hit = hits("1010").get(0);
        assertNotNull(hit.get("ARG1"));
        assertTrue(Long.parseLong(hit.get("ARG1")) >= 3000);
    }
}
