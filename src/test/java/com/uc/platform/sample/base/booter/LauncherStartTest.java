/*
 * Runs the app's real start under Robolectric through AppDriver, with a local feeds server up for
 * each test, and checks the screens it ends on and the boot state it leaves. After every test the
 * driver closes its activities first, and the feeds server stops after that.
 */
package com.uc.platform.sample.base.booter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.uc.platform.sample.AppDriver;
import com.uc.platform.sample.LauncherActivity;
import com.uc.platform.sample.SampleApplication;
import com.uc.platform.sample.TestSampleApplication;
import com.uc.platform.sample.base.splash.SplashActivity;
import com.uc.platform.sample.feeds.LocalFeeds;
import com.uc.platform.sample.main.ui.home.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import localserver.feeds.FeedsServer;

import java.util.ArrayList;
import java.util.List;

/**
 * The start: launcher -> boot -> splash -> home with its four tabs, the launcher closed; a second
 * launch in the running process is warm, its project holding only the flagged home task.
 */
@RunWith(RobolectricTestRunner.class)
// A sandbox of its own (Robolectric keys sandboxes by graphics mode): the app's start and boot
// leave process-wide SDK state that must not reach the other tests.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// The app as Robolectric hosts it (the manifest's SampleApplication with the host's part).
@Config(application = TestSampleApplication.class)
public class LauncherStartTest {
    private FeedsServer feeds;
    private final AppDriver driver = new AppDriver();

    @Before
    public void startFeeds() throws Exception {
        feeds = LocalFeeds.start();
    }

    @After
    public void stopFeeds() {
        driver.close();
        feeds.stop();
    }

    /**
     * Collects the text of every visible TextView, depth first. A view that is not VISIBLE is
     * skipped with its whole subtree, so labels inside a hidden container are not counted.
     */
    static void texts(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            out.add(String.valueOf(((TextView) v).getText()));
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                texts(g.getChildAt(i), out);
            }
        }
    }

    @Test
    public void launcherStartReachesHomeWithItsFourTabs() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof SampleApplication);
        // The package manager supplies the launch intent from the manifest; AppDriver resolves an
        // alias to its target before building it.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Allows up to 15 s of app time for launcher, boot and splash to hand over to home.
        Activity top = driver.launch(launch, 15000);

        assertTrue("on screen: " + top, top instanceof HomeActivity);
        // Both earlier screens are still in the driver's list but finishing, which is why top()
        // passed over them.
        assertTrue(driver.find(LauncherActivity.class).isFinishing());
        Activity splash = driver.find(SplashActivity.class);
        assertNotNull("the splash was shown", splash);
        assertTrue(splash.isFinishing());
        List<String> shown = new ArrayList<>();
        texts(top.getWindow().getDecorView(), shown);
        // All four tab labels must appear among the visible texts of home's window.
        for (String tab : new String[]{"功能", "频道", "Flutter", "我的"}) {
            assertTrue(tab + " in " + shown, shown.contains(tab));
        }
    }

    @Test
    public void secondLaunchIsWarmAndAddsOnlyItsFlaggedTask() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // A full cold start comes first; afterwards no boot is in progress and no project is held.
        driver.launch(launch, 15000);
        assertFalse("the cold boot has ended", BootState.booting);
        assertNull(BootState.bootTask);

        // Only create runs, so the warm project the launcher sets up can be inspected before the
        // looper runs it. Adding the controller to started lets top and close handle this activity
        // too.
        driver.started.add(Robolectric.buildActivity(LauncherActivity.class, launch).create());
        BootProject warm = BootState.bootTask;
        assertEquals(BootType.WARM_NORMAL, BootState.bootType);
        // The warm project's graph holds a single node: task 8, flagged for the main thread.
        assertEquals(1, warm.taskGraph.nodes.size());
        BooterTask only = warm.taskGraph.nodes.keySet().iterator().next();
        assertEquals(8, only.taskId);
        assertTrue(only.runOnMainThread);

        // Running to rest lets the warm project finish and the launcher hand over to home again.
        driver.runToRest(5000);
        assertTrue(driver.top() instanceof HomeActivity);
        assertEquals(BootProject.STATE_FINISHED, warm.state);
    }
}
