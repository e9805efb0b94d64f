/*
 * Tests the ulog chain under Robolectric: UlogSetup writes log lines into a directory, LogUploader
 * sends the files, and both the Flutter method channel and push messages start uploads. The first
 * test sends uploads to a local CollectorServer and records a result code for each file through an
 * UploadListener placed in the uploader's dispatcher. The second test replaces the upload task
 * with a lambda and drives PushMessageHandler. Both tests replace process-wide singletons
 * (UlogSetup, PlatformLog and the LogUploader instance), so each one sets them up itself before
 * logging.
 */
package com.uc.platform.sample.base.ulog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.uc.base.net.push.ChannelInfo;
import com.uc.sdk.ulog.LogInternal;

import com.efs.sdk.base.server.CollectorServer;
import com.uc.platform.base.log.PlatformLog;
import com.uc.platform.flutter.ulog.UlogMethodPlugin;
import com.uc.platform.framework.base.lifecycle.ActivityTracker;
import com.uc.sdk.ulog.UlogSetup;
import com.ulog.upload.LogUploader;
import com.ulog.upload.listener.UploadListener;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class UlogUploadTest {
    /**
     * Started only by the first test; tearDown stops it only when it was set.
     */
    private CollectorServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
        // Cleared after each test so the collector address property does not carry into the next
        // test.
        System.clearProperty("efs.collector");
    }

    @Test
    public void logsAreWrittenAndTheFlutterTriggerUploadsThemToTheCollectorWhichRefusesAnEmptyOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityTracker.InstanceHolder.instance.mApplication = app;
        server = new CollectorServer().install();
        File logDir = new File(app.getFilesDir(), "ulog");

        UlogSetup.Builder setupBuilder = new UlogSetup.Builder(app);
        setupBuilder.logDir = logDir.getAbsolutePath();
        UlogSetup setup = setupBuilder.build();
        UlogSetup.init(setup);
        PlatformLog.setPlatformLogImp(new PlatformLogImpl());
        // Writes the line "E/Boot: started app" into the main process's log file, which the
        // collector later receives as the upload body.
        PlatformLog.e("Boot", "started %s", "app");
        // another process's log file, still empty: the collector refuses an upload without a body
        File empty = new File(logDir, new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()) + "_push.log");
        assertTrue(empty.createNewFile());

        Map<String, String> extra = new LinkedHashMap<>();
        extra.put("uuid", "U1");
        // The uploader singleton is replaced so it reads this setup's log directory and sends
        // files through UlogUploadTask to the collector.
        LogUploader.setInstance(new LogUploader(app, setup, "babycircle", setup.logDir, "1.1.4.1020",
                "babycircle", "YOUR_APP_SECRET", "200420103452", "U1", extra, 0, new UlogUploadTask()));
        // Counted down by either onUploadFinished or onFileNotFound, so the wait ends whether or
        // not any files were found.
        CountDownLatch done = new CountDownLatch(1);
        Map<String, Integer> codes = new ConcurrentHashMap<>();
        UploadListener listener = new UploadListener() {
            @Override
            public void onUploadFailed(File file, String p, String t, int code) {
                // Keyed by file name. The empty push log is expected here with code -1.
                codes.put(file.getName(), code);
            }

            @Override
            public void onUploadFinished(String p, String t) {
                done.countDown();
            }

            @Override
            public void onUploadStart(String p, String t) {
            }

            @Override
            public void onUploadSuccess(File file, String p, String t) {
                // Success is stored as 200, so successes and failures can be checked in one map.
                codes.put(file.getName(), 200);
            }

            @Override
            public void onFileNotFound(String p, String t) {
                done.countDown();
            }
        };
        // The dispatcher holds its listener through a WeakReference. The local variable listener
        // keeps it reachable until the test ends.
        LogUploader.getInstance().dispatcher.callbackRef = new WeakReference<>(listener);

        String[] answer = new String[1];
        // answer is checked as soon as onMethodCall returns, so the plugin must reply "ok" before
        // the upload itself finishes, which is why the latch is awaited separately.
        new UlogMethodPlugin().onMethodCall(new MethodCall("triggerUpload", null), new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                answer[0] = String.valueOf(result);
            }

            @Override
            public void error(String code, String msg, Object details) {
                answer[0] = code;
            }

            @Override
            public void notImplemented() {
            }
        });
        assertEquals("ok", answer[0]);
        assertTrue(done.await(10, TimeUnit.SECONDS));
        // The empty file was refused and reported with code -1.
        assertEquals(-1, (int) codes.get(empty.getName()));

        // Only the main log reached the server; the empty file produced no stored upload.
        assertEquals(1, server.uploads.size());
        CollectorServer.Upload upload = server.uploads.get(0);
        assertEquals(200, (int) codes.get(upload.file));
        assertEquals("userlog", upload.type);
        assertTrue(upload.file.endsWith("_main.log"));
        // The body carries the formatted line, with its priority letter and tag. The file on disk
        // still holds the message after the upload.
        assertTrue(new String(upload.body, StandardCharsets.UTF_8).contains("E/Boot: started app"));
        assertTrue(new String(Files.readAllBytes(new File(logDir, upload.file).toPath()),
                StandardCharsets.UTF_8).contains("started app"));
    }

    @Test
    public void pushSetsTheStoredLevelOrStartsAnUploadOfTheNamedProcess() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UlogSetup.Builder setupBuilder = new UlogSetup.Builder(app);
        setupBuilder.logDir = new File(app.getFilesDir(), "ulog-push").getAbsolutePath();
        UlogSetup setup = setupBuilder.build();
        UlogSetup.init(setup);
        PlatformLog.setPlatformLogImp(new PlatformLogImpl());
        // A single warning line, so the main process has a log file to send.
        PlatformLog.w("Push", "line");
        List<File> sent = new ArrayList<>();
        // The upload task is a lambda that records each file and reports 200, so no server is
        // involved in this test.
        LogUploader.setInstance(new LogUploader(app, setup, "babycircle", setup.logDir, "1.1.4.1020",
                "babycircle", "YOUR_APP_SECRET", "200420103452", "U1", new LinkedHashMap<>(), 0, file -> {
                    sent.add(file);
                    return 200;
                }));
        CountDownLatch done = new CountDownLatch(1);
        String[] process = new String[1];
        UploadListener listener = new UploadListener() {
            @Override
            public void onUploadFailed(File file, String p, String t, int code) {
            }

            @Override
            public void onUploadFinished(String p, String t) {
                done.countDown();
            }

            @Override
            public void onUploadStart(String p, String t) {
                process[0] = p + "/" + t;
            }

            @Override
            public void onUploadSuccess(File file, String p, String t) {
            }

            @Override
            public void onFileNotFound(String p, String t) {
                done.countDown();
            }
        };
        LogUploader.getInstance().dispatcher.callbackRef = new WeakReference<>(listener);
        // The preference store where the handler keeps the pushed level.
        SharedPreferences stored = app.getSharedPreferences("ulog_storage", Context.MODE_PRIVATE);

        // A level message: "error" becomes level 4, both live and stored, and the max age of 7
        // days is stored in seconds as 7 * 24 * 3600 = 604800.
        PushMessageHandler.Holder.INSTANCE.onMessage(new ChannelInfo("a", "ulog", "b",
                "{\"level\":\"error\",\"level_max_age\":\"7\"}"));
        assertEquals(4, LogInternal.getLogLevel());
        assertEquals(4, stored.getInt("ulog_push_level", -1));
        assertEquals(7 * 24 * 3600L, stored.getLong("ulog_push_level_age", -1));

        // an unknown level changes nothing
        PushMessageHandler.Holder.INSTANCE.onMessage(new ChannelInfo("a", "ulog", "b", "{\"level\":\"LOUD\"}"));
        assertEquals(4, stored.getInt("ulog_push_level", -1));
        // Resets only the live level; the stored level stays 4.
        LogInternal.setLogLevel(0);

        // A message that names a process and a trigger id starts an upload of that process.
        // onUploadStart reports them as "MAIN/t1", with the process name in upper case.
        PushMessageHandler.Holder.INSTANCE.onMessage(new ChannelInfo("a", "ulog", "b",
                "{\"process\":\"main\",\"w_triggerid\":\"t1\"}"));
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertEquals("MAIN/t1", process[0]);
        // Exactly one file was handed to the upload task.
        assertEquals(1, sent.size());
    }
}
