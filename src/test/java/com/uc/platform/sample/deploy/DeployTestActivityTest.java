package com.uc.platform.sample.deploy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.tinker.entry.ApplicationLike;
import com.tencent.tinker.lib.tinker.Tinker;
import com.tencent.tinker.loader.shareutil.ShareConstants;
import com.tencent.tinker.loader.shareutil.ShareIntentUtil;
import com.tencent.tinker.loader.shareutil.ShareTinkerInternals;
import com.uapp.bbq.R;
import com.uc.platform.base.TestPlatform;
import com.uc.tinker.upgrade.PatchConfig;
import com.uc.tinker.upgrade.TinkerManager;
import com.uc.tinker.upgrade.laboratory.TinkerUpgradeActivity;
import com.uc.upgrade.core.UpgradeManager;
import com.uc.upgrade.sdk.net.NetworkStatus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import localserver.upgrade.UpgradeServer;

@RunWith(RobolectricTestRunner.class)
public class DeployTestActivityTest {
    private TestPlatform platform;
    private Application app;
    private UpgradeServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new UpgradeServer();
        platform = TestPlatform.install(app, null);
        UpgradeManager.sApplicationContext = app;
        NetworkStatus.appContext = app;
        ShadowProcess.setPid(4242);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(
                new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 4242, null)));
        set(ShareTinkerInternals.class, "processName", null);
        set(Tinker.class, "sInstance", null);
        set(Tinker.class, "sInstalled", false);
        set(TinkerManager.class, "initialized", false);
        Intent result = new Intent();
        ShareIntentUtil.setIntentReturnCode(result, ShareConstants.ERROR_LOAD_PATCH_DIRECTORY_NOT_EXIST);
        PatchConfig.Builder b = new PatchConfig.Builder();
        b.appId = "1.1.4.1020";
        b.platformKey = "app";
        b.buildId = "babycircle";
        b.buildTime = "zh-cn";
        b.sourceId = "10000";
        b.idProvider = DeployIdentity.INSTANCE;
        b.connectTimeout = 600000;
        Field url = PatchConfig.Builder.class.getDeclaredField("requestUrl");
        url.setAccessible(true);
        url.set(b, server.serverUrl());
        TinkerManager.init2(new ApplicationLike(app, ShareConstants.TINKER_ENABLE_ALL, false, 0L, 0L, result) {
        }, new PatchConfig(b));
    }

    @After
    public void tearDown() throws Exception {
        platform.restore();
        server.stop();
    }

    private static void set(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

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

    /** Settings case 7: deploy state, force upgrade and rollback buttons. */
    @Test
    public void buttonsShowStateCheckAndRollBack() throws Exception {
        DeployTestActivity activity = Robolectric.buildActivity(DeployTestActivity.class).setup().get();
        assertEquals("the patch2 work", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.has_deploy_button).performClick();
        assertEquals("no deploy\nbaseDv:1.1.4.1020", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.force_upgrade_button).performClick();
        assertEquals("force upgrade", ShadowToast.getTextOfLatestToast());
        await(() -> server.lastParam != null);
        assertEquals("deployment", server.lastParam.getAppInfos(0).getName());

        activity.findViewById(R.id.rollback_button).performClick();
        assertEquals("rollback, please restart", ShadowToast.getTextOfLatestToast());
    }

    /** Deploy from URL opens TinkerUpgradeActivity, which downloads the package, checks it and reports the patch result. */
    @Test
    public void deployFromUrlDownloadsChecksAndReports() throws Exception {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("classes.dex"));
            out.write(new byte[]{1, 2, 3});
            out.closeEntry();
        }
        server.files.put("deployment.apk", zip.toByteArray());
        DeployTestActivity activity = Robolectric.buildActivity(DeployTestActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.upgrde_url_editText))
                .setText("http://deploy-prefix/" + server.fileUrl("deployment.apk"));
        activity.findViewById(R.id.upgrade_button).performClick();

        Intent[] opened = new Intent[1];
        await(() -> (opened[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(TinkerUpgradeActivity.class.getName(), opened[0].getComponent().getClassName());
        assertEquals(server.fileUrl("deployment.apk"), opened[0].getStringExtra("dwn_url"));

        TinkerUpgradeActivity deploy = Robolectric.buildActivity(TinkerUpgradeActivity.class, opened[0]).setup().get();
        await(() -> deploy.findViewById(R.id.deploy_result_textView) != null);
        TextView result = deploy.findViewById(R.id.deploy_result_textView);
        TextView info = deploy.findViewById(R.id.deploy_info_textView);
        // Not a signed Tinker patch: the package passes the zip check, Tinker's patch refuses it.
        assertEquals("失败", result.getText().toString());
        assertTrue(info.getText().toString(), info.getText().toString().startsWith("errno = "));
    }
}
