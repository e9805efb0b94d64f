/*
 * Exercises DeployTestActivity and TinkerUpgradeActivity against a local UpgradeServer. setUp
 * installs a TestPlatform that sends the app's upgrade host to that server, and tearDown restores
 * the platform and stops the server. Network work finishes on other threads, so the tests poll
 * with await, which keeps running the main looper until a condition holds.
 */
package com.uc.platform.sample.deploy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.uapp.bbq.R;
import com.uc.platform.base.TestPlatform;
import com.uc.tinker.upgrade.laboratory.TinkerUpgradeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import localserver.upgrade.UpgradeServer;

@RunWith(RobolectricTestRunner.class)
public class DeployTestActivityTest {
    /**
     * Restored in tearDown so the host mapping does not outlive the test.
     */
    private TestPlatform platform;
    private Application app;
    private UpgradeServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new UpgradeServer();
        // The start's patch manager checks the app's upgrade host: it goes to this server.
        platform = TestPlatform.install(app, null, "updates.example=" + server.http.hostPort());
    }

    @After
    public void tearDown() throws Exception {
        platform.restore();
        server.stop();
    }

    /**
     * Polls for up to 5 seconds (5_000_000_000 ns). Each round idles the main looper so posted
     * callbacks and toasts run, and the call fails with "timed out" once the deadline passes.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.nanoTime() + 5_000_000_000L;
        while (!done.getAsBoolean()) {
            if (System.nanoTime() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Settings case 7: deploy state, force upgrade, the bid read from the assets and rollback buttons. */
    @Test
    public void buttonsShowStateCheckAndRollBack() throws Exception {
        DeployTestActivity activity = Robolectric.buildActivity(DeployTestActivity.class).setup().get();
        // Opening the activity already shows a toast, so each later assertion reads the latest
        // toast after its own click.
        assertEquals("the patch2 work", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.has_deploy_button).performClick();
        // With nothing deployed, the state toast reports "no deploy" and the base version.
        assertEquals("no deploy\nbaseDv:1.1.4.1020", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.force_upgrade_button).performClick();
        assertEquals("force upgrade", ShadowToast.getTextOfLatestToast());
        // The forced upgrade runs in the background. Waiting for lastParam shows that the request
        // reached the server, and its first app info names the "deployment" component.
        await(() -> server.lastParam != null);
        assertEquals("deployment", server.lastParam.getAppInfos(0).getName());

        activity.findViewById(R.id.read_asset_button).performClick();
        assertEquals("37167", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.rollback_button).performClick();
        assertEquals("rollback, please restart", ShadowToast.getTextOfLatestToast());
    }

    /** Deploy from URL opens TinkerUpgradeActivity, which downloads the package, checks it and reports the patch result. */
    @Test
    public void deployFromUrlDownloadsChecksAndReports() throws Exception {
        // A zip with a single three-byte classes.dex entry: enough to pass the package check, but
        // not a real patch.
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("classes.dex"));
            out.write(new byte[]{1, 2, 3});
            out.closeEntry();
        }
        // Published as version 1.0.1 of "deployment", so fileUrl("deployment") serves these bytes.
        server.publishComponent("deployment", "1.0.1", zip.toByteArray());
        DeployTestActivity activity = Robolectric.buildActivity(DeployTestActivity.class).setup().get();
        // The URL is typed after the field's lead, which the screen cuts off.
        ((EditText) activity.findViewById(R.id.upgrde_url_editText)).append(server.fileUrl("deployment"));
        activity.findViewById(R.id.upgrade_button).performClick();

        Intent[] opened = new Intent[1];
        // The intent is kept by the assignment inside the lambda, because getNextStartedActivity
        // removes it from the shadow's queue.
        await(() -> (opened[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(TinkerUpgradeActivity.class.getName(), opened[0].getComponent().getClassName());
        // The download URL travels in the "dwn_url" extra.
        assertEquals(server.fileUrl("deployment"), opened[0].getStringExtra("dwn_url"));

        TinkerUpgradeActivity deploy = Robolectric.buildActivity(TinkerUpgradeActivity.class, opened[0]).setup().get();
        // Polled because the result view may not be in the layout right after setup.
        await(() -> deploy.findViewById(R.id.deploy_result_textView) != null);
        TextView result = deploy.findViewById(R.id.deploy_result_textView);
        TextView info = deploy.findViewById(R.id.deploy_info_textView);
        // Not a signed Tinker patch: the package passes the zip check, Tinker's patch refuses it.
        assertEquals("失败", result.getText().toString());
        // The text is passed as the assertion message, so a failing run shows the whole info.
        assertTrue(info.getText().toString(), info.getText().toString().startsWith("errno = "));
    }
}
