/*
 * Runs UpgradeManager against an UpgradeServer for both halves of its work. checkUpgrade posts a
 * request and reports through upgradeListener, and startDownload fetches a file, checks its MD5
 * and reports through downloadListener. setUp routes stats into events as "category/event/ev_id"
 * strings and points the manager's static context and NetworkStatus at the test app. The listeners
 * store results in volatile fields or append failure codes to events, and await polls those from
 * the test thread while idling the main looper.
 */
package com.uc.upgrade.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.uc.platform.base.TestPlatform;
import com.uc.upgrade.proto.model.ResultParam;
import com.uc.upgrade.sdk.net.NetworkStateChangeReceiver;
import com.uc.upgrade.sdk.net.NetworkStatus;
import com.uc.util.base.file.FileDeleter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import localserver.upgrade.UpgradeServer;

@RunWith(RobolectricTestRunner.class)
public class UpgradeManagerTest {
    private TestPlatform platform;
    private Application app;
    private UpgradeServer server;
    private UpgradeManager manager;
    /**
     * Shared between the listeners, which may run off the test thread, and the test itself. It
     * holds stat strings and failed/ or dlfailed/ codes.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    /**
     * These fields are volatile so that values set by a listener on another thread are seen by the
     * await loop.
     */
    private volatile Map<String, ComponentInfo> components;
    private volatile ComponentInfo appUpdate;
    private volatile File downloaded;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new UpgradeServer();
        platform = TestPlatform.install(app, (type, category, sub, eventId, flag, builder) ->
                events.add(category + "/" + eventId + "/" + builder.build().get("ev_id")), null);
        UpgradeManager.sApplicationContext = app;
        NetworkStatus.appContext = app;
        manager = new UpgradeManager();
        // The manager starts unencrypted, and the encrypted test turns encryption on for itself.
        manager.setEncrypt(false);
        manager.upgradeListener = new EventSinkHolder() {
            @Override
            public void onUpgradeSuccess(UpgradeParam upgradeParam, ComponentInfo responseData) {
                appUpdate = responseData;
            }

            @Override
            public void onComponentsSuccess(UpgradeParam upgradeParam, Map<String, ComponentInfo> responseDatas) {
                components = responseDatas;
            }

            @Override
            public void onUpgradeFailed(UpgradeParam upgradeParam, int errorCode, String msg) {
                events.add("failed/" + errorCode);
            }
        };
        manager.downloadListener = new DownloadListener() {
            @Override
            public void onFailed(ComponentInfo componentInfo, int errorCode, String msg) {
                events.add("dlfailed/" + errorCode);
            }

            @Override
            public void onProgress(ComponentInfo componentInfo, File file, float progress) {
            }

            @Override
            public void onSuccess(ComponentInfo componentInfo, File file) {
                downloaded = file;
            }
        };
    }

    @After
    public void tearDown() throws Exception {
        platform.restore();
        server.stop();
    }

    /**
     * Polls for up to five seconds, idling the main looper each round so that callbacks posted
     * there run. It throws an AssertionError on timeout.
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

    private UpgradeParam param(int mode) {
        UpgradeParam.Builder builder = new UpgradeParam.Builder();
        builder.upgradeType = mode;
        builder.serverUrl = server.serverUrl();
        builder.productId = "app";
        builder.bid = "999";
        builder.appVersion = "1.0";
        if (mode == 3) {
            ComponentParam.Builder c = new ComponentParam.Builder();
            c.mName = "deployment";
            c.mVersion = "0.0.0.0";
            builder.componentsRequest.add(c.build());
        }
        return builder.build();
    }

    private static ResultParam kv(String k, String v) {
        return ResultParam.newBuilder().setKey(k).setValue(v).build();
    }

    /** Component check: header and protobuf out; the newer published component with its params comes back. */
    @Test
    public void componentCheckReturnsNewComponent() throws Exception {
        // Three bytes and a net_type param are published, and they come back as size 3 and
        // net_type 2.
        server.publishComponent("deployment", "1.0.0.1", new byte[3], kv("net_type", "2"));

        manager.checkUpgrade(param(3));
        await(() -> components != null);

        ComponentInfo info = components.get("deployment");
        assertTrue(info.hasNewVersion());
        assertEquals("1.0.0.1", info.getVersion());
        assertEquals("2", info.getParam("net_type"));
        assertEquals(3, info.getSize());
        // These are the first four header bytes of an unencrypted request. In the encrypted test
        // the third byte is 0x1F instead of 0.
        assertArrayEquals(new byte[]{0x5F, 0, 0, (byte) 0xCE}, java.util.Arrays.copyOf(server.lastHeader, 4));
        assertEquals(3, server.lastParam.getUpgradeMode());
        assertEquals("deployment", server.lastParam.getAppInfos(0).getName());
        assertEquals("999", server.lastParam.getBusinessInfo().getBid());
        assertTrue(events.contains("sdk_upgrade_android/request/104"));
    }

    /** App check with encryption: the request is flagged encrypted, the encrypted answer is read. */
    @Test
    public void encryptedAppCheckReturnsNewVersion() throws Exception {
        manager.setEncrypt(true);
        server.publishApp("app", "2.0", new byte[4], "new", kv("k", "v"));

        manager.checkUpgrade(param(1));
        await(() -> appUpdate != null);

        // Encryption shows only in the third header byte, and the answer is still read as version
        // 2.0 with its notice and param.
        assertEquals(0x1F, server.lastHeader[2]);
        assertTrue(appUpdate.hasNewVersion());
        assertEquals("2.0", appUpdate.getVersion());
        // upgradeNotice is declared on UpgradeResponse, so the app result is cast to that type.
        assertEquals("new", ((UpgradeResponse) appUpdate).upgradeNotice);
        assertEquals("v", appUpdate.getParam("k"));
    }

    /** Failure codes: HTTP error (no upgrade service at the URL) 204, offline 103. */
    @Test
    public void failuresReportTheirCodes() throws Exception {
        UpgradeParam wrongUrl = param(1);
        // This URL points at a page on the HTTP server that is not the upgrade service, so the
        // check fails with 204.
        wrongUrl.serverUrl = server.http.baseUrl() + "/index.xhtml";
        manager.checkUpgrade(wrongUrl);
        await(() -> events.contains("failed/204"));
        // With no active network the check fails with 103 before checkUpgrade returns, which is
        // why no await follows.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        events.clear();
        manager.checkUpgrade(param(1));
        assertTrue(events.contains("failed/103"));
    }

    /**
     * Builds a response for the manager to download from. It is marked as new and carries the
     * server's file URL for name and the expected md5.
     */
    private UpgradeResponse component(String name, String md5) {
        UpgradeResponse r = new UpgradeResponse();
        r.hasNewVersion = true;
        r.name = name;
        r.downloadUrl = server.fileUrl(name);
        r.md5 = md5;
        return r;
    }

    /** Download: a file with the right MD5 is handed over; a wrong MD5 fails with 302. */
    @Test
    public void downloadChecksMd5() throws Exception {
        byte[] data = "patch-bytes".getBytes(StandardCharsets.UTF_8);
        server.publishComponent("p.bin", "1", data);
        File probe = new File(app.getCacheDir(), "probe");
        Files.write(probe.toPath(), data);
        // The expected MD5 is computed from a local copy of the same bytes, so it matches what the
        // server sends.
        String md5 = FileDeleter.getFileMd5(probe);

        manager.startDownload(component("p.bin", md5));
        await(() -> downloaded != null);
        assertArrayEquals(data, Files.readAllBytes(downloaded.toPath()));
        assertTrue(events.contains("sdk_upgrade_android/download/301"));

        server.publishComponent("q.bin", "1", data);
        // The same bytes under another name with md5 0000 cannot match, so the download fails with
        // 302.
        manager.startDownload(component("q.bin", "0000"));
        await(() -> events.contains("dlfailed/302"));
    }

    /** A download that fails while offline (its file not there yet) is kept and restarted when the network comes back. */
    @Test
    public void failedDownloadResumesOnNetworkChange() throws Exception {
        byte[] data = "resume".getBytes(StandardCharsets.UTF_8);
        File probe = new File(app.getCacheDir(), "probe");
        Files.write(probe.toPath(), data);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // The download starts on wifi, and fileGate holds the server's reply so the network can be
        // cut while the request waits.
        shadowOf(cm).setActiveNetworkInfo(wifi);
        server.fileGate = new CountDownLatch(1);

        manager.startDownload(component("r.bin", FileDeleter.getFileMd5(probe)));
        // Going offline before the gate is released, with r.bin not yet published, makes the
        // download fail with 306.
        shadowOf(cm).setActiveNetworkInfo(null);
        server.fileGate.countDown();
        await(() -> events.contains("dlfailed/306"));

        server.publishComponent("r.bin", "1", data);
        shadowOf(cm).setActiveNetworkInfo(wifi);
        // Two connectivity broadcasts are delivered by hand once wifi is back and the file is
        // published. The kept download then restarts and finishes as r.bin.
        NetworkStateChangeReceiver.instance.onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        NetworkStateChangeReceiver.instance.onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        await(() -> downloaded != null);
        assertTrue(downloaded.getName().equals("r.bin"));
    }
}
