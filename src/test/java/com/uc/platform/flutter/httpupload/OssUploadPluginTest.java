/*
 * Runs the upload plugin's channel, ump_oss_plugin, end to end on an engine from
 * BoostInitializerTest.startEngine, with an AccountTestEnv for login and an UploadServer serving
 * pre, auth and finish and keeping uploaded objects. setUp resets the UploadManager singleton and
 * sends setupConfig twice with one thread and a business id made unique by System.nanoTime;
 * tearDown removes every session, stops both servers and clears the tracked activity. The plugin
 * reports to Dart through onUploadStateChange and onUploadSessionStateChange calls, so the helpers
 * poll: call until the single reply, awaitState for a record's state event, awaitStored until the
 * record store agrees. Test files are random bytes seeded by their size, so equal sizes mean equal
 * content.
 */
package com.uc.platform.flutter.httpupload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.idlefish.flutterboost.c;
import com.uc.account.sdk.AccountApi;
import com.uc.account.sdk.AccountTestEnv;
import com.uc.account.sdk.core.protocol.LoginType;
import com.uc.account.sdk.service.callback.AbstractSmsCodeCallback;
import com.uc.account.sdk.service.callback.ServiceTicketCallback;
import com.uc.thirdparty.social.sdk.ThirdpartyPlatform;
import com.uc.flutter.imp.BoostInitializerTest;
import com.uc.platform.upload.UploadManager;
import com.uc.platform.upload.session.FileUploadSession;

import localserver.LocalServer;
import localserver.upload.UploadServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/** The upload plugin's jobs through its channel, against the replacement PRE/AUTH/FINISH and object store. */
@RunWith(RobolectricTestRunner.class)
public class OssUploadPluginTest {
    private static final String CHANNEL = "ump_oss_plugin";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private AccountTestEnv account;
    private UploadServer server;
    private DartExecutor dart;

    @Before
    public void setUp() throws Exception {
        account = new AccountTestEnv();
        server = new UploadServer();
        // Nulling the singleton before the engine start means the sessions read later belong to
        // this test.
        UploadManager.instance = null;
        BoostInitializerTest.startEngine();
        dart = c.mt().ahG.getDartExecutor();
        // nanoTime gives each test a business id no earlier test has used.
        Map<String, Object> config = args("CONFIG_BIZ_ID", "feed" + System.nanoTime(), "CONFIG_THREAD_COUNT", 1,
                "CONFIG_PRE_URL", server.preUrl(), "CONFIG_AUTH_URL", server.authUrl(),
                "CONFIG_FINISH_URL", server.finishUrl());
        assertEquals(1, call("setupConfig", config).replies);
        // a second setupConfig is answered too, and keeps the first config
        assertEquals(1, call("setupConfig", config).replies);
    }

    @After
    public void tearDown() throws Exception {
        BoostInitializerTest.forgetActivities();
        // The keys are copied first because removeSession changes the sessions map while it is
        // being walked.
        for (String id : new ArrayList<>(UploadManager.instance.sessions.keySet())) {
            UploadManager.instance.removeSession(id);
        }
        server.stop();
        account.close();
    }

    /**
     * Builds a map from alternating key and value arguments; keys must be Strings and the count
     * even, or the cast or pairs[i + 1] throws.
     */
    private static Map<String, Object> args(Object... pairs) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    /** A channel call; the plugin answers from a worker through the main thread. */
    private DartExecutor.Reply call(String method, Map<String, Object> arguments) {
        DartExecutor.Reply reply = dart.dartCall(CHANNEL, method, arguments);
        // Up to 1000 rounds of a 5 ms sleep and a looper idle, about five seconds, before the
        // single reply is asserted.
        for (int i = 0; i < 1000 && reply.replies == 0; i++) {
            idle();
        }
        assertEquals(method + " answered", 1, reply.replies);
        return reply;
    }

    /**
     * Swallows the interrupt so callers need no throws clause; each call gives worker threads 5 ms
     * and then runs what was posted to the main looper.
     */
    private static void idle() {
        try {
            Thread.sleep(5);
        } catch (InterruptedException ignored) {
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for an onUploadStateChange with the given state for the record and returns it. */
    private Map<?, ?> awaitState(String recordId, int state) {
        // Every round rescans all calls sent so far, so an event sent before the wait began is
        // still found; 3000 rounds at 5 ms come to about 15 seconds.
        for (int i = 0; i < 3000; i++) {
            for (MethodCall call : dart.callsTo(CHANNEL)) {
                if ("onUploadStateChange".equals(call.method) && recordId.equals(call.argument("record_id"))
                        && Integer.valueOf(state).equals(call.argument("state"))) {
                    return (Map<?, ?>) call.arguments;
                }
            }
            idle();
        }
        // The message lists every state seen for the record, in order, to show how far it got.
        throw new AssertionError("no state " + state + " for " + recordId + " in " + states(recordId));
    }

    /** The listener hears of a state before the worker writes it to the store: waits for both. */
    private Map<?, ?> awaitStored(String recordId, int state) {
        Map<?, ?> event = awaitState(recordId, state);
        // Uses the first session the map yields, which holds the record only while just one
        // session exists; then polls up to 1000 rounds until the stored state code matches the
        // event.
        FileUploadSession session = UploadManager.instance.sessions.values().iterator().next();
        for (int i = 0; i < 1000 && session.recordStore.getRecord(recordId).getState().code() != state; i++) {
            idle();
        }
        return event;
    }

    /**
     * Collects the record's states in the order sent, for awaitState's failure message.
     */
    private List<Object> states(String recordId) {
        List<Object> states = new ArrayList<>();
        for (MethodCall call : dart.callsTo(CHANNEL)) {
            if ("onUploadStateChange".equals(call.method) && recordId.equals(call.argument("record_id"))) {
                states.add(call.argument("state"));
            }
        }
        return states;
    }

    /**
     * Session states in the order sent; tests compare the whole list, so any extra session event
     * fails them.
     */
    private List<Object> sessionStates() {
        List<Object> states = new ArrayList<>();
        for (MethodCall call : dart.callsTo(CHANNEL)) {
            if ("onUploadSessionStateChange".equals(call.method)) {
                states.add(call.argument("session_state"));
            }
        }
        return states;
    }

    private File file(String name, int size) throws Exception {
        File file = folder.newFile(name);
        byte[] bytes = new byte[size];
        // Seeding Random with the size makes two files of the same size equal byte for byte, which
        // the already-uploaded test relies on.
        new Random(size).nextBytes(bytes);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        return file;
    }

    @SuppressWarnings("unchecked")
    private String create(File file, String parentId, boolean pause) {
        Map<String, Object> item = args("file_path", file.getAbsolutePath(), "parent_id", parentId);
        Map<String, Object> reply = (Map<String, Object>) call("createUpload",
                args("data", Collections.singletonList(item), "pause", pause)).result;
        // The reply's data list holds the created records; the first one's record_id identifies
        // the upload from here on.
        Map<String, Object> created = ((List<Map<String, Object>>) reply.get("data")).get(0);
        return (String) created.get("record_id");
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> getUpload(Map<String, Object> query) {
        return (List<Map<String, Object>>) ((Map<String, Object>) call("getUpload", query).result).get("data");
    }

    @Test
    public void createUpload_uploadsInPartsAndFinishes_thenTheFileIsFoundByFid() throws Exception {
        File file = file("a.bin", 150 * 1024);
        String recordId = create(file, "p1", false);
        assertNotNull(recordId);

        // State 3 is the one whose event carries the fid; awaitStored also waits for the store, so
        // getUpload below reads state 3.
        Map<?, ?> uploaded = awaitStored(recordId, 3);
        boolean progressWithSpeed = false;
        for (MethodCall call : dart.callsTo(CHANNEL)) {
            // Looks for any call with a speed entry whose uploaded_size equals the whole file
            // length.
            progressWithSpeed |= call.arguments instanceof Map && ((Map<?, ?>) call.arguments).containsKey("speed")
                    && Long.valueOf(file.length()).equals(((Number) call.argument("uploaded_size")).longValue());
        }
        assertTrue("a progress event with speed for the whole file", progressWithSpeed);
        String fid = (String) uploaded.get("fid");
        assertTrue(fid, fid.startsWith("fid-task-"));
        assertEquals("1-2", uploaded.get("acc_range"));
        // The server's first stored object must equal the file's bytes.
        byte[] stored = server.objects.values().iterator().next();
        assertArrayEquals(java.nio.file.Files.readAllBytes(file.toPath()), stored);

        List<Map<String, Object>> records = getUpload(args("parent_id", "p1"));
        assertEquals(1, records.size());
        assertEquals(3, records.get(0).get("state"));
        // total_size may come back as any Number, so it is compared as a long.
        assertEquals((long) file.length(), ((Number) records.get(0).get("total_size")).longValue());

        assertEquals(file.getAbsolutePath(), ((Map<?, ?>) call("getFilePath", args("fid", fid)).result).get("file_path"));
        // An unknown fid gives a null result rather than an error.
        assertNull(call("getFilePath", args("fid", "unknown")).result);
    }

    /** Starts a slow upload of the file and pauses it while it runs; returns its record id once it has stopped. */
    private String pauseWhileRunning(File file) throws Exception {
        // 200 ms per part keeps the upload running long enough for the pause to land mid-upload.
        server.partDelayMs = 200;
        String recordId = create(file, "p9", false);
        // the pause stops a running upload once its worker has registered the task; the Uploading
        // event comes from the upload's own thread and may come before that
        FileUploadSession session = UploadManager.instance.sessions.values().iterator().next();
        for (int i = 0; i < 1000 && !session.taskRegistry.isUploading(recordId); i++) {
            idle();
        }
        call("handleUpload", args("action", "pause", "record_ids", Collections.singletonList(recordId)));
        // awaitStored waits for both the state 2 event and the stored state, so getUpload below
        // reads 2.
        awaitStored(recordId, 2);
        assertEquals(2, getUpload(args("record_ids", Collections.singletonList(recordId))).get(0).get("state"));

        server.partDelayMs = 0;
        // resume leaves a record alone while its stopped task is still winding down
        for (int i = 0; i < 1000 && session.taskRegistry.isUploading(recordId); i++) {
            idle();
        }
        return recordId;
    }

    @Test
    public void pausingARunningUpload_stopsIt_andResumeFinishesItFromThePartsSent() throws Exception {
        File file = file("g.bin", 200 * 1024);
        String recordId = pauseWhileRunning(file);
        // partDelayMs is back to 0 from pauseWhileRunning, so the resumed upload runs at full
        // speed to state 3.
        call("handleUpload", args("action", "resume", "record_ids", Collections.singletonList(recordId)));
        awaitState(recordId, 3);
        assertArrayEquals(java.nio.file.Files.readAllBytes(file.toPath()), server.objects.values().iterator().next());
    }

    @Test
    public void lostMultipartUpload_isStartedAgainWithANewPreRequest() throws Exception {
        File file = file("r.bin", 200 * 1024);
        String recordId = pauseWhileRunning(file);
        // With the server's uploads dropped, the resume must start over: two /pre requests in all,
        // and the full file stored.
        server.dropUploads();
        call("handleUpload", args("action", "resume", "record_ids", Collections.singletonList(recordId)));
        awaitState(recordId, 3);
        assertEquals(2, preRequests());
        assertArrayEquals(java.nio.file.Files.readAllBytes(file.toPath()), server.objects.values().iterator().next());
    }

    private int preRequests() {
        int n = 0;
        // Counts requests to path /pre among all the server has logged.
        for (LocalServer.Request request : server.http.requests) {
            n += "/pre".equals(request.path) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void loggedIn_uploadsInTheUsersSession_withTicketHeaders() throws Exception {
        final String[] result = new String[1];
        // The ticket is requested and answered, either way, before the sms code is sent.
        AccountApi.refreshServiceTicket("13800000000", new ServiceTicketCallback() {
            @Override
            public void onServiceTicketSuccess() {
                result[0] = "sent";
            }

            @Override
            public void onServiceTicketFail(int statusCode, String errorMessage, String extraParams) {
                result[0] = "fail";
            }

            @Override
            public void onLoginNotAllowed(int permit, int statusCode, String errorMessage, String extraParams) {
                result[0] = "fail";
            }
        });
        // result is set by any of the three callbacks, so the wait also ends on failure; the test
        // does not check which.
        AccountTestEnv.await(() -> result[0] != null);
        // The code comes from the account server for this number; the callbacks stay empty because
        // the test waits on AccountApi.isLogin instead.
        AccountApi.sendSmsCode("13800000000", account.server.smsCode("13800000000"), new AbstractSmsCodeCallback() {
            @Override
            public void onSmsCodeInvalid(LoginType loginType, ThirdpartyPlatform platform, int statusCode,
                    String errorMessage, String extraParams) {
            }

            @Override
            public void onLoginSuccess(LoginType loginType, ThirdpartyPlatform platform, String uid, String ucToken,
                    String nickname, String avatar, boolean newAccount) {
            }

            @Override
            public void onLoginFail(LoginType loginType, ThirdpartyPlatform platform, int statusCode,
                    String errorMessage, String extraParams) {
            }

            @Override
            public void onLoginNotAllowed(int permit, int statusCode, String errorMessage, String extraParams) {
            }
        });
        AccountTestEnv.await(AccountApi::isLogin);
        String uid = AccountApi.getAccountInfo().getUid();
        // Login must open a session whose id ends in a dash and the uid; polls for about five
        // seconds.
        for (int i = 0; i < 1000 && sessionIdsEndingWith("-" + uid) == 0; i++) {
            idle();
        }
        assertEquals("the login result opens the user's session", 1, sessionIdsEndingWith("-" + uid));

        String recordId = create(file("h.bin", 10), "p10", false);
        awaitState(recordId, 3);
        LocalServer.Request pre = null;
        // Keeps the last /pre request, the one made for this upload.
        for (LocalServer.Request request : server.http.requests) {
            pre = "/pre".equals(request.path) ? request : pre;
        }
        // The pre request of a logged-in upload must carry both headers and content encoding wg.
        assertNotNull(pre.headers.get("x-u-kps-wg"));
        assertNotNull(pre.headers.get("x-u-sign-wg"));
        assertEquals("wg", pre.headers.get("x-u-content-encoding"));
    }

    private int sessionIdsEndingWith(String suffix) {
        int n = 0;
        for (String id : UploadManager.instance.sessions.keySet()) {
            n += id.endsWith(suffix) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void alreadyUploadedFile_isFinishedByThePreRequestAlone() throws Exception {
        // The first 10-byte file finishes and yields the fid the second must share.
        Object fid = awaitState(create(file("b.bin", 10), "p2", false), 3).get("fid");
        // another file of the same content (the helper's bytes depend on the size alone)
        String recordId = create(file("b2.bin", 10), "p2", false);
        assertEquals(fid, awaitState(recordId, 3).get("fid"));
        // A single stored object shows the second file's bytes were never sent.
        assertEquals(1, server.objects.size());
    }

    @Test
    public void pausedRecord_waitsForResume_thenSessionPauseAllAndClearAll() throws Exception {
        // Created with pause true, the record reads state 2 straight away, before any resume.
        String recordId = create(file("c.bin", 20 * 1024), "p3", true);
        assertEquals(2, getUpload(args("record_ids", Collections.singletonList(recordId))).get(0).get("state"));

        call("handleUpload", args("action", "resume", "record_ids", Collections.singletonList(recordId)));
        awaitStored(recordId, 3);

        call("handleUploadSession", args("action", "pauseAll"));
        call("handleUploadSession", args("action", "clearAll"));
        // pauseAll then clearAll must report session states 0 and 2, in that order, and no other
        // session event.
        assertEquals(Arrays.asList((Object) 0, 2), sessionStates());
        // clearAll removes the records too, so parent p3 lists none.
        assertTrue(getUpload(args("parent_id", "p3")).isEmpty());
    }

    @Test
    public void connectivityLoss_suspendsTheSession_andItsReturnKeepsItOn() {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is kept so it can be put back after the loss.
        NetworkInfo active = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // The broadcast goes out with no active network; idle lets it be handled before the
        // network returns.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        shadowOf(connectivity).setActiveNetworkInfo(active);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Waits for two session events, one per broadcast; they must be 3 then 4.
        for (int i = 0; i < 200 && sessionStates().size() < 2; i++) {
            idle();
        }
        assertEquals(Arrays.asList((Object) 3, 4), sessionStates());
    }

    @Test
    public void deleteUpload_byParentRemovesTheRecords_withoutStoringThemAgain() throws Exception {
        // Two records under different parents: deleting by parent p4 must leave p5's, and deleting
        // by record id then removes p5's.
        create(file("d1.bin", 10), "p4", true);
        String keep = create(file("d2.bin", 10), "p5", true);
        call("deleteUpload", args("parent_id", "p4"));
        assertTrue(getUpload(args("parent_id", "p4")).isEmpty());

        call("deleteUpload", args("record_ids", Collections.singletonList(keep)));
        assertTrue(getUpload(args("parent_id", "p5")).isEmpty());
    }

    @Test
    public void failures_reportTheServerCode_orMinus10006ForNone() throws Exception {
        // the server refuses an empty file
        String refused = create(file("e.bin", 0), "p6", false);
        // -1 is the state whose event carries fail_code; the server's refusal of an empty file
        // gives 1001.
        Map<?, ?> failed = awaitState(refused, -1);
        assertEquals(1001, failed.get("fail_code"));

        // With the server stopped no server answer exists, and the failure must carry -10006.
        server.stop();
        String unreachable = create(file("f.bin", 10), "p7", false);
        assertEquals(-10006, awaitState(unreachable, -1).get("fail_code"));
    }
}
