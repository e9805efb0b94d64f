/*
 * Drives the settings screen's upgrade entry end to end under Robolectric against a local upgrade
 * server. Setup installs a test platform whose host setting routes the screens' upgrade host to
 * the server, and gives the application to the upgrade and network-status statics. Teardown
 * restores the platform and stops the server. The single test clicks into the component screen and
 * builds it from the captured intent. It adds and then deletes a custom key/value, registers a
 * component and starts the check. It then polls the main looper until the download toast appears,
 * and finally inspects the request the server recorded and the files on disk.
 */
package com.uc.platform.sample.toolbox.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;

import com.uapp.bbq.R;
import com.uc.platform.base.TestPlatform;
import com.uc.upgrade.core.UpgradeManager;
import com.uc.upgrade.sdk.net.NetworkStatus;
import com.uc.upgrade.test.ComponentUpgradeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;

import localserver.upgrade.UpgradeServer;

@RunWith(RobolectricTestRunner.class)
public class UpgradeActivityTest {
    private TestPlatform platform;
    private Application app;
    private UpgradeServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new UpgradeServer();
        // The test screens post to their fixed upgrade host; the platform net setting sends it here.
        platform = TestPlatform.install(app, null, "updates.example=" + server.http.hostPort());
        // Set before any screen is built, so the upgrade code and the network status have the
        // application as their context.
        UpgradeManager.sApplicationContext = app;
        NetworkStatus.appContext = app;
    }

    @After
    public void tearDown() throws Exception {
        platform.restore();
        server.stop();
    }

    /**
     * Settings case 4 opens the component screen; its check finds the component and downloads it, without the
     * key/value deleted before; clear empties the download folder.
     */
    @Test
    public void componentScreenChecksDownloadsAndClears() throws Exception {
        UpgradeActivity upgrade = Robolectric.buildActivity(UpgradeActivity.class).setup().get();
        // This is the first view under the content frame; the test expects a click on its second
        // child to start the component screen.
        ViewGroup root = (ViewGroup) ((ViewGroup) upgrade.findViewById(android.R.id.content)).getChildAt(0);
        root.getChildAt(1).performClick();
        // Robolectric does not launch a started activity, so the intent is captured here and the
        // screen is built from it by hand below.
        Intent next = shadowOf(upgrade).getNextStartedActivity();
        assertEquals(ComponentUpgradeActivity.class.getName(), next.getComponent().getClassName());

        // Version 2 is published while the component is registered at version 1 below, so the
        // check has a newer version to offer.
        server.publishComponent("player", "2", "component".getBytes(StandardCharsets.UTF_8));
        ComponentUpgradeActivity screen = Robolectric.buildActivity(ComponentUpgradeActivity.class, next).setup().get();
        ((EditText) screen.findViewById(R.id.customKey_editText)).setText("k");
        ((EditText) screen.findViewById(R.id.customValue_editText)).setText("v");
        screen.findViewById(R.id.addKV_textView).performClick();
        // Adding and then deleting the pair means the later check request must not carry key k,
        // which is asserted after the download.
        screen.findViewById(R.id.delKV_textView).performClick();
        assertEquals("delete k=v", ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.cmpName_editText)).setText("player");
        ((EditText) screen.findViewById(R.id.cmpVer_editText)).setText("1");
        screen.findViewById(R.id.addCmp_textView).performClick();
        screen.findViewById(R.id.upgrade_button).performClick();

        // The download finishes off the main thread and reports through a toast. The loop drains
        // the main looper and sleeps in 10 ms steps for up to 5 seconds, and on timeout it fails
        // with the last toast seen.
        long end = System.nanoTime() + 5_000_000_000L;
        while (!"download success for player".equals(ShadowToast.getTextOfLatestToast())) {
            if (System.nanoTime() > end) {
                throw new AssertionError("last toast: " + ShadowToast.getTextOfLatestToast());
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals("player", server.lastParam.getAppInfos(0).getName());
        assertEquals(3, server.lastParam.getUpgradeMode());
        assertFalse(server.lastParam.getCustomParamsList().stream().anyMatch(p -> p.getKey().equals("k")));
        // The download lands under files/upgrade_path/<component name>; clear removes the whole
        // upgrade_path folder, not just that file.
        assertTrue(new File(app.getFilesDir(), "upgrade_path/player").exists());
        screen.findViewById(R.id.clear_button).performClick();
        assertFalse(new File(app.getFilesDir(), "upgrade_path").exists());
    }
}
