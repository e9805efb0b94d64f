package com.uc.tinker.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.tencent.tinker.entry.ApplicationLike;
import com.tencent.tinker.lib.tinker.Tinker;
import com.tencent.tinker.loader.shareutil.ShareConstants;
import com.tencent.tinker.loader.shareutil.ShareIntentUtil;
import com.tencent.tinker.loader.shareutil.ShareTinkerInternals;
import com.uc.platform.base.TestPlatform;
import com.uc.platform.sample.deploy.DeployIdentity;
import com.uc.tinker.upgrade.crash.CrashHandler;
import com.uc.tinker.upgrade.listener.TinkerLoadListener;
import com.uc.tinker.upgrade.service.UpgradePatchResultService;
import com.uc.upgrade.core.UpgradeManager;
import com.uc.upgrade.proto.model.ComponentResult;
import com.uc.upgrade.proto.model.ResultInfo;
import com.uc.upgrade.proto.model.ResultParam;
import com.uc.upgrade.sdk.net.NetworkStatus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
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
    private ApplicationLike appLike;
    /** "category/event/ev_id" of each stat sent. */
    private final List<String> events = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new UpgradeServer();
        platform = TestPlatform.install(app, (type, category, sub, eventId, flag, builder) ->
                events.add(category + "/" + eventId + "/" + builder.build().get("ev_id")));
        UpgradeManager.sApplicationContext = app;
        NetworkStatus.appContext = app;
        Field initialized = TinkerManager.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        initialized.setBoolean(null, false);
        for (String name : new String[]{"sInstance", "sInstalled"}) {
            Field f = Tinker.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, name.equals("sInstalled") ? (Object) false : null);
        }
        // The app runs in its main process (Robolectric lists none; Tinker caches the name).
        org.robolectric.shadows.ShadowProcess.setPid(4242);
        android.app.ActivityManager.RunningAppProcessInfo process = new android.app.ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), android.os.Process.myPid(), null);
        shadowOf((android.app.ActivityManager) app.getSystemService(android.content.Context.ACTIVITY_SERVICE))
                .setProcesses(java.util.Collections.singletonList(process));
        Field processName = ShareTinkerInternals.class.getDeclaredField("processName");
        processName.setAccessible(true);
        processName.set(null, null);
        // What Tinker's loader hands over when no patch has been applied yet.
        Intent result = new Intent();
        ShareIntentUtil.setIntentReturnCode(result, ShareConstants.ERROR_LOAD_PATCH_DIRECTORY_NOT_EXIST);
        appLike = new ApplicationLike(app, ShareConstants.TINKER_ENABLE_ALL, false, 0L, 0L, result) {
        };
    }

    @After
    public void tearDown() throws Exception {
        platform.restore();
        server.stop();
    }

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

    private void init() {
        PatchConfig.Builder b = new PatchConfig.Builder();
        b.appId = "1.1.4.1020";
        b.platformKey = "app";
        b.buildId = "babycircle";
        b.buildTime = "zh-cn";
        b.sourceId = "10000";
        b.connectTimeout = 5000;
        b.readTimeout = 3600000;
        b.retryCount = 5;
        b.idProvider = DeployIdentity.INSTANCE;
        b.requestUrl = server.serverUrl();
        TinkerManager.init2(appLike, new PatchConfig(b));
    }

    private static String md5(byte[] data) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte x : MessageDigest.getInstance("MD5").digest(data)) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    /** init2 installs Tinker and the crash handler; 5 s later the check downloads the new deployment and hands it to Tinker. */
    @Test
    public void initChecksAfterDelayDownloadsAndHandsPatchToTinker() throws Exception {
        byte[] patch = "patch-apk".getBytes(StandardCharsets.UTF_8);
        server.files.put("deployment", patch);
        server.result = ResultInfo.newBuilder().setStatus(4).addComponents(ComponentResult.newBuilder()
                .setName("deployment").setVersion("1.0.1").setDownloadUrl(server.fileUrl("deployment"))
                .setMd5(md5(patch)).setSize(patch.length)).build();

        init();
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
        assertTrue(Tinker.isTinkerInstalled());
        Thread.sleep(100);
        assertEquals(null, server.lastParam);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        await(() -> server.lastParam != null);
        assertEquals("deployment", server.lastParam.getAppInfos(0).getName());
        assertTrue(server.lastParam.getCustomParamsList().stream().anyMatch(p -> p.getKey().equals("dv")));
        assertTrue(events.contains("sdk_tinker_upgrade/trig/100"));

        await(() -> events.contains("sdk_tinker_upgrade/download/301"));
        assertTrue(new File(app.getFilesDir(), "upgrade_path/deployment").exists());
        // Tinker's patch listener takes the file and starts its patch service with it and our result service.
        Intent patchService = null;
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
        server.result = ResultInfo.newBuilder().setStatus(4).addComponents(ComponentResult.newBuilder()
                .setName("deployment").setVersion("1.0.1")
                .addParams(ResultParam.newBuilder().setKey("rollback").setValue("base"))).build();
        init();
        File patchDir = Tinker.with(app).getPatchDirectory();
        patchDir.mkdirs();
        new File(patchDir, "patch.info").createNewFile();

        TinkerManager.getInstance2().upgrade();
        await(() -> events.contains("sdk_tinker_upgrade/request/203"));
        assertFalse(events.contains("sdk_tinker_upgrade/download/300"));
    }

    /** Reporters: a load failure and a patch result are sent as stats; the patch result reaches a set delegate. */
    @Test
    public void reportersSendStats() {
        init();
        new TinkerLoadListener(app).onLoadPackageCheckFail(new File("x"), -2);
        assertTrue(events.contains("sdk_tinker_upgrade/load/526"));

        com.uc.tinker.upgrade.laboratory.DeployReporter deploy = new com.uc.tinker.upgrade.laboratory.DeployReporter();
        TinkerManager.upgradeListener.setDelegate(deploy);
        TinkerManager.upgradeListener.onPatchResult(new File("p"), false, 12_000L);
        TinkerManager.upgradeListener.detach();
        assertTrue(events.contains("sdk_tinker_upgrade/patch/451"));
        assertTrue(events.contains("sdk_tinker_upgrade/patch/467"));
        assertEquals(-5, deploy.errno);
    }
}
