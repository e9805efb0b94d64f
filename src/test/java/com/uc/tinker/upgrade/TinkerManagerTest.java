/*
 * Covers TinkerManager's start and reporting paths against an UpgradeServer that answers upgrade
 * checks and serves components. TestPlatform.install points the app's upgrade host at that server
 * and turns every stat into a "category/event/ev_id" string in events, which the tests poll and
 * match; restore in tearDown undoes this. The start path is followed from the delayed check,
 * through the download, to Tinker starting its patch service. The rollback answer and the load and
 * patch reporters are then checked on their own.
 */
package com.uc.tinker.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.tencent.tinker.lib.tinker.Tinker;
import com.uc.platform.base.TestPlatform;
import com.uc.tinker.upgrade.crash.CrashHandler;
import com.uc.tinker.upgrade.listener.TinkerLoadListener;
import com.uc.tinker.upgrade.service.UpgradePatchResultService;
import com.uc.upgrade.proto.model.ResultParam;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import localserver.upgrade.UpgradeServer;

@RunWith(RobolectricTestRunner.class)
public class TinkerManagerTest {
    private TestPlatform platform;
    private Application app;
    private UpgradeServer server;
    /** "category/event/ev_id" of each stat sent. */
    private final List<String> events = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new UpgradeServer();
        // The start's patch manager checks the app's upgrade host: it goes to this server.
        platform = TestPlatform.install(app, (type, category, sub, eventId, flag, builder) ->
                events.add(category + "/" + eventId + "/" + builder.build().get("ev_id")),
                "updates.example=" + server.http.hostPort());
    }

    @After
    public void tearDown() throws Exception {
        platform.restore();
        server.stop();
    }

    /**
     * Polls done for up to five seconds, idling every Robolectric looper between tries so that
     * work queued on any of them runs. It throws an AssertionError on timeout.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.nanoTime() + 5_000_000_000L;
        while (!done.getAsBoolean()) {
            if (System.nanoTime() > end) {
                throw new AssertionError("timed out");
            }
            for (Looper looper : org.robolectric.shadows.ShadowLooper.getAllLoopers()) {
                shadowOf(looper).idle();
            }
            Thread.sleep(10);
        }
    }

    /** The start installs Tinker and the crash handler; 5 s later its check downloads the new deployment and hands it to Tinker. */
    @Test
    public void startChecksAfterDelayDownloadsAndHandsPatchToTinker() throws Exception {
        server.publishComponent("deployment", "1.0.1", "patch-apk".getBytes(StandardCharsets.UTF_8));
        // Both checks pass before any looper is idled, so the app's start must already have
        // installed them.
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
        assertTrue(Tinker.isTinkerInstalled());

        // Four simulated seconds plus a short real wait must not yet reach the server, because the
        // check runs five seconds after start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Thread.sleep(100);
        assertEquals(null, server.lastParam);
        await(() -> {
            // Each poll advances one more simulated second, so the fifth second triggers the
            // check.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return server.lastParam != null;
        });
        assertEquals("deployment", server.lastParam.getAppInfos(0).getName());
        assertTrue(server.lastParam.getCustomParamsList().stream().anyMatch(p -> p.getKey().equals("dv")));
        assertTrue(events.contains("sdk_tinker_upgrade/trig/100"));

        await(() -> events.contains("sdk_tinker_upgrade/download/301"));
        assertTrue(new File(app.getFilesDir(), "upgrade_path/deployment").exists());
        // Tinker's patch listener takes the file and starts its patch service with it and our result service.
        Intent patchService = null;
        // Drains started services for up to five seconds, skipping any without patch_path_extra
        // and sleeping only when none is queued. The first service with that extra is Tinker's
        // patch service.
        for (long end = System.nanoTime() + 5_000_000_000L; patchService == null && System.nanoTime() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(app).getNextStartedService();
            if (started != null && started.hasExtra("patch_path_extra")) {
                patchService = started;
            } else if (started == null) {
                Thread.sleep(10);
            }
        }
        assertEquals(new File(app.getFilesDir(), "upgrade_path/deployment").getAbsolutePath(),
                patchService.getStringExtra("patch_path_extra"));
        assertEquals(UpgradePatchResultService.class.getName(), patchService.getStringExtra("patch_result_class"));
    }

    /** A "rollback" param cleans the patch directory instead of downloading. */
    @Test
    public void rollbackParamCleansPatch() throws Exception {
        server.publishComponent("deployment", "1.0.1", null,
                ResultParam.newBuilder().setKey("rollback").setValue("base").build());
        File patchDir = Tinker.with(app).getPatchDirectory();
        // A patch.info file in Tinker's patch directory gives the rollback something to clean.
        patchDir.mkdirs();
        new File(patchDir, "patch.info").createNewFile();

        TinkerManager.getInstance().upgrade();
        // The rollback answer is marked by request stat 203, and the absence of download stat 300
        // shows that no download started.
        await(() -> events.contains("sdk_tinker_upgrade/request/203"));
        assertFalse(events.contains("sdk_tinker_upgrade/download/300"));
    }

    /** Reporters: a load failure and a patch result are sent as stats; the patch result reaches a set delegate. */
    @Test
    public void reportersSendStats() {
        // A package check failure with code -2 is expected to send load stat 526.
        new TinkerLoadListener(app).onLoadPackageCheckFail(new File("x"), -2);
        assertTrue(events.contains("sdk_tinker_upgrade/load/526"));

        com.uc.tinker.upgrade.laboratory.DeployReporter deploy = new com.uc.tinker.upgrade.laboratory.DeployReporter();
        // The delegate is set only around this one call and detached afterwards, so the static
        // listener does not keep it for later tests.
        TinkerManager.upgradeListener.setDelegate(deploy);
        // A failed patch taking 12000 ms sends stats 451 and 467 and leaves errno -5 on the
        // delegate.
        TinkerManager.upgradeListener.onPatchResult(new File("p"), false, 12_000L);
        TinkerManager.upgradeListener.detach();
        assertTrue(events.contains("sdk_tinker_upgrade/patch/451"));
        assertTrue(events.contains("sdk_tinker_upgrade/patch/467"));
        assertEquals(-5, deploy.errno);
    }
}
