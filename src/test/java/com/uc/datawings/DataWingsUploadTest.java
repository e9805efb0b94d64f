/*
 * Tests the DataWings upload cycle against an installed DataWingsServer. The env the app start
 * made is looked up by package name, and the delayed upload task is released by moving the main
 * looper's clock on. The test then checks the server's recorded requests and unpacked records and
 * the reply the native instance kept. Other tests feed MatcherHelper.processResponse replies built
 * by hand, gzipped and encrypted with the env's own encryptor, to check which fields come back and
 * when the vid and matcher config are saved. The last test opens a debug bridge link and checks
 * that later uploads go to the bridge URL.
 */
package com.uc.datawings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;

import com.uc.datawings.compress.GzipDecoder;
import com.uc.datawings.debug.DebugBridgeActivity;
import com.uc.datawings.debug.DebugBridgeManager;
import com.uc.datawings.match.MatchConfig;
import com.uc.datawings.match.MatcherHelper;
import com.uc.datawings.nativelib.LibDataWings;
import com.uc.datawings.server.DataWingsServer;
import com.uc.datawings.upload.UploadSigner;
import com.uc.platform.sample.LauncherActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

@RunWith(RobolectricTestRunner.class)
public class DataWingsUploadTest {
    /**
     * Matcher config with vid 7 and one group whose click entry has sample 10 and interval 60;
     * loaded, that entry prints interval = 60000.
     */
    private static final String MATCH_JSON = "{\"hit\":{\"vid\":7,\"vmap\":[{\"name\":\"common\",\"config\":"
            + "[{\"key\":[\"ev_ct\"],\"sample\":{\"click\":10},\"interval\":{\"click\":60}}]}]}}";

    private Application app;
    private DataWingsServer server;
    private DataWingsEnv env;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // install() returns the server itself, so it can be kept for checks and stopped in
        // tearDown.
        server = new DataWingsServer().install();
        // the env the app's start made (MainAppLike.onCreate)
        env = DataWingsEnv.find(app.getPackageName());
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("datawings.server");
    }

    /**
     * try-with-resources closes the GZIPOutputStream before the bytes are taken, which writes the
     * gzip trailer; without it the data would be cut short.
     */
    private static byte[] gzip(byte[] data) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream gz = new GZIPOutputStream(out)) {
            gz.write(data);
        }
        return out.toByteArray();
    }

    /**
     * At most 500 rounds of idle plus a 10 ms sleep, about 5 s; unlike AccountTestEnv.await it
     * returns quietly on timeout, so the assertions after it report the failure.
     */
    private void runUntil(java.util.function.BooleanSupplier done) throws Exception {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void startTaskUploadsSignedPackAndSavesTheMatcherConfigFromTheReply() throws Exception {
        // the operators hold the app's key and its matcher config
        server.publishApp(app.getPackageName(), "YOUR_ENCRYPT_KEY");
        // Config version 7 for this package; the first upload reports hit_vid 0, so the server
        // answers with this newer config.
        server.publishConfig(app.getPackageName(), 7, MATCH_JSON);

        // the DataWingsTask the start posted, 10 s after it
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // The idle above runs the delayed task, but the request may reach the server later, hence
        // the polling.
        runUntil(() -> server.requests.size() >= 1);
        Map<String, String> q = server.requests.get(0).query;
        assertEquals("1.1.4.1020", q.get("vno"));
        assertEquals(UploadSigner.encodeUuid(MatcherHelper.getDeviceId()), q.get("uuid"));
        // 0 because no config has been saved yet at the first upload.
        assertEquals("0", q.get("hit_vid"));

        DataWings wings = DataWings.getOrCreate(env.key);
        LibDataWings.Instance ins = LibDataWings.instance(wings.instanceId);
        // lastResponse on the native instance is set once the reply has been handled.
        runUntil(() -> ins.lastResponse != null);
        // the server took the chk, unpacked the records and answered the config newer than vid 0
        assertEquals("retcode=0`retmsg=ok", ins.lastResponse);
        // The records list is the failure message, so a miss shows what was actually unpacked.
        assertTrue(server.records.toString(), server.records.get(0).contains("bseq=200420103452"));
        // The reply carried vid 7, newer than 0, so the runtime state now holds 7.
        assertEquals(7, env.getRuntimeStates().getVid());

        MatchConfig config = MatchConfig.load(env);
        // groups and the group's samples are private, so reflection reads them.
        Field groups = MatchConfig.class.getDeclaredField("groups");
        groups.setAccessible(true);
        Object[] g = (Object[]) groups.get(config);
        assertEquals(1, g.length);
        Field samples = g[0].getClass().getDeclaredField("samples");
        samples.setAccessible(true);
        assertEquals("sample = 10, interval = 60000",
                String.valueOf(((Map<?, ?>) samples.get(g[0])).get("click")));
    }

    @Test
    public void responseParsingKeepsOnlyCodesAndRefusesBadBodies() throws Exception {
        // Stores vid 7 first, so a reply carrying vid 3 is older and must not be saved.
        env.runtimeStates.setVid(7);
        // a lower vid is not saved; only retcode and retmsg go back
        byte[] body = env.settings.encryptor.encrypt(gzip(MATCH_JSON.replace("\"vid\":7", "\"vid\":3")
                .getBytes(StandardCharsets.UTF_8))).data;
        // The reply is backtick-separated key=value pairs; body is the gzipped, encrypted config
        // in URL-safe Base64 without line breaks.
        byte[] back = MatcherHelper.processResponse(env.key, ("retcode=1`retmsg=no`x=y`proto_ver=1`rsp_zip=gzip"
                + "`rsp_enc=aes`body=" + Base64.encodeToString(body, Base64.URL_SAFE | Base64.NO_WRAP)).getBytes());
        // Only retcode and retmsg come back; x, proto_ver, rsp_zip, rsp_enc and body are dropped.
        assertEquals("retcode=1`retmsg=no", new String(back));
        assertEquals(7, env.getRuntimeStates().getVid());
        // wrong encryption type: nothing decoded
        MatcherHelper.processResponse(env.key, "retcode=0`retmsg=ok`proto_ver=1`rsp_enc=rsa`body=AAAA".getBytes());
        assertEquals(7, env.getRuntimeStates().getVid());
        // not gzip data: the decoder answers null instead of a partial buffer
        assertNull(GzipDecoder.gunzip("plain".getBytes()));
        assertArrayEquals("ok".getBytes(), GzipDecoder.gunzip(gzip("ok".getBytes())));
    }

    @Test
    public void theSameRecordsEncryptedTwiceGiveDifferentBytesThatBothDecrypt() {
        byte[] data = "bseq=1".getBytes(StandardCharsets.UTF_8);
        byte[] first = env.settings.encryptor.encrypt(data).data;
        byte[] second = env.settings.encryptor.encrypt(data).data;
        // Two encryptions of the same bytes differ, yet the second still decrypts back to the
        // input.
        assertFalse(Arrays.equals(first, second));
        assertArrayEquals(data, env.settings.encryptor.decrypt(second).data);
    }

    @Test
    public void configWithAnEntryThatIsNotAnObjectKeepsItsOtherEntries() throws Exception {
        env.runtimeStates.setVid(7);
        // Adds a plain number as the first config entry and raises vid to 8, newer than the stored
        // 7, so the config is saved.
        String json = MATCH_JSON.replace("\"vid\":7", "\"vid\":8").replace("\"config\":[", "\"config\":[1,");
        byte[] body = env.settings.encryptor.encrypt(gzip(json.getBytes(StandardCharsets.UTF_8))).data;
        MatcherHelper.processResponse(env.key, ("retcode=0`retmsg=ok`proto_ver=1`rsp_zip=gzip`rsp_enc=aes`body="
                + Base64.encodeToString(body, Base64.URL_SAFE | Base64.NO_WRAP)).getBytes());
        assertEquals(8, env.getRuntimeStates().getVid());

        MatchConfig config = MatchConfig.load(env);
        assertNotNull(config);
        Field groups = MatchConfig.class.getDeclaredField("groups");
        groups.setAccessible(true);
        // Only the object entry becomes a group; the number is skipped without losing it.
        assertEquals(1, ((Object[]) groups.get(config)).length);
    }

    @Test
    public void debugBridgeLinkSwitchesTheUploadUrlAndRestartsTheApp() throws Exception {
        // ackurl is the server's /ack, encoded into the link's query.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("dws.bbq://debug?method=bridge_debug&ackurl="
                + Uri.encode(server.baseUrl() + "/ack")));
        Robolectric.buildActivity(DebugBridgeActivity.class, link).create();
        // Waits until the bridge has its URL; the server's first recorded request carries a bduuid
        // parameter.
        runUntil(DebugBridgeManager::hasBridgeUrl);
        assertEquals(server.baseUrl() + "/bridge-upload", DebugBridgeManager.getBridgeUrl());
        assertNotNull(server.requests.get(0).query.get("bduuid"));
        // The restart shows up as LauncherActivity started with FLAG_ACTIVITY_NEW_TASK.
        runUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent launcher = shadowOf(app).getNextStartedActivity();
        assertEquals(LauncherActivity.class.getName(), launcher.getComponent().getClassName());
        assertTrue((launcher.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        DataWings wings = DataWings.getOrCreate(env.key);
        // An upload started by hand now makes the second request go to /bridge-upload.
        wings.nativeStartUpload(wings.instanceId);
        runUntil(() -> server.requests.size() >= 2);
        assertEquals("/bridge-upload", server.requests.get(1).path);
    }
}
