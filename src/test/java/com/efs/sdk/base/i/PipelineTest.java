/*
 * Drives the upload pipeline's processing chain under Robolectric against a local collector
 * server, checking sampling, gzip storage in the ready directory, per-type limits on immediate
 * sends, and the fetching and storing of server config. setUp installs a new GlobalConfig for the
 * app name pipeline_test, clears the encrypt key, starts the server and puts a new EfsConfig in
 * ConfigManager's holder. The pipeline is a static singleton reached through
 * Pipeline.InstanceHolder, so its chain reads whatever a test writes into that holder's config.
 * tearDown stops the server and clears the efs.collector system property.
 */
package com.efs.sdk.base.i;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.efs.sdk.base.config.ConfigManager;
import com.efs.sdk.base.config.EfsConfig;
import com.efs.sdk.base.config.GlobalConfig;
import com.efs.sdk.base.config.ServerConfigFetcher;
import com.efs.sdk.base.core.Globals;
import com.efs.sdk.base.f.Message;
import com.efs.sdk.base.k.FileDirs;
import com.efs.sdk.base.server.CollectorServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.ByteArrayInputStream;
import java.util.zip.GZIPInputStream;

@RunWith(RobolectricTestRunner.class)
public class PipelineTest {
    private CollectorServer server;
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        GlobalConfig config = new GlobalConfig();
        config.application = app;
        config.configFileName = "pipeline_test";
        config.appName = "pipeline_test";
        config.enabled = true;
        Globals.config = config;
        // Cleared before each test, because the stored-file check below gunzips the ready file
        // directly with no other decoding step.
        com.efs.sdk.base.d.Globals.instance.encryptKey = null;
        // install() returns the server itself, which is kept so tearDown can stop it and tests can
        // read its uploads and requests lists.
        server = new CollectorServer().install();
        // A new EfsConfig per test keeps sample rates and limits written by one test out of the
        // next.
        ConfigManager.ConfigManagerHolder.instance.config = new EfsConfig();
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("efs.collector");
    }

    private File[] ready() {
        // File.listFiles returns null when the directory is missing or can't be listed; an empty
        // array then keeps the counts at zero instead of throwing.
        File[] files = FileDirs.getReadyDir(app, "pipeline_test").listFiles();
        return files == null ? new File[0] : files;
    }

    private static Message message(String type, String body) {
        Message msg = new Message(type, (byte) 1);
        msg.setBody(body.getBytes());
        return msg;
    }

    @Test
    public void sampledOutMessagesAreDroppedAndKeptOnesStoredGzipped() throws Exception {
        EfsConfig config = ConfigManager.ConfigManagerHolder.instance.config;
        // A rate of 0.0 drops every message of type never; the type always has no entry and, as
        // asserted below, is still stored.
        config.uploadSampleConfig.put("never", 0.0);
        int before = ready().length;
        Pipeline.InstanceHolder.instance.chain.process(message("never", "x"));
        // The count is unchanged, so the sampled-out message wrote nothing to the ready directory.
        assertEquals(before, ready().length);

        Pipeline.InstanceHolder.instance.chain.process(message("always", "hello"));
        assertEquals(before + 1, ready().length);
        File stored = null;
        // Picks a file named with the type and an underscore; if several match, the last one
        // listed wins, and if none match, stored stays null and the read below throws.
        for (File f : ready()) {
            if (f.getName().startsWith("always_")) {
                stored = f;
            }
        }
        // Inflating the stored file must give back exactly the five bytes of hello, so the body
        // was kept gzip-compressed.
        try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(
                java.nio.file.Files.readAllBytes(stored.toPath())))) {
            assertEquals("hello", new String(in.readAllBytes()));
        }
    }

    @Test
    public void immediateMessagesAreSentUntilTheFlowLimitIsReached() {
        // The key is flow_limit_ followed by the message type, here capping sends of type flowtest
        // at 2.
        ConfigManager.ConfigManagerHolder.instance.config.sdkConfig.put("flow_limit_flowtest", 2);
        for (int i = 0; i < 2; i++) {
            Message msg = message("flowtest", "m" + i);
            // An immediate message is sent during process and gets a policy.result; the unmarked
            // message at the end of this test gets none.
            msg.markImmediate();
            Pipeline.InstanceHolder.instance.chain.process(msg);
            assertTrue(msg.policy.result.success);
            assertEquals("200", msg.policy.result.getCode());
        }
        Message over = message("flowtest", "m3");
        over.markImmediate();
        Pipeline.InstanceHolder.instance.chain.process(over);
        // The third limited send is refused: flow_limit lands in the result data and nothing is
        // uploaded.
        assertEquals("flow_limit", over.policy.result.data);
        // an unlimited message is not counted against the rule
        Message free = message("flowtest", "m4");
        free.markImmediate();
        // With limited false this message is sent even though 2 limited sends were already made.
        free.policy.limited = false;
        Pipeline.InstanceHolder.instance.chain.process(free);
        assertTrue(free.policy.result.success);
        // Joining the flowtest bodies in upload order gives m0m1m4, because m3 never reached the
        // server.
        String bodies = "";
        for (CollectorServer.Upload u : server.uploads) {
            bodies += "flowtest".equals(u.type) ? new String(u.body) : "";
        }
        assertEquals("m0m1m4", bodies);
        // a stored (not immediate) message gets no send result
        Message stored = message("flowtest", "m5");
        Pipeline.InstanceHolder.instance.chain.process(stored);
        assertNull(stored.policy.result);
    }

    @Test
    public void fetchedConfigIsKeptAndApplied() throws Exception {
        // cver 3, a crash file rate of 30 and a pv data rate that is not a number; the assertions
        // show the sdk keys are mapped to crash and pv, and that the text x falls back to 100.
        String published = "{\"cver\":3,\"common\":{\"gate_way\":\"gw.example\",\"gate_way_https\":false},"
                + "\"sdk\":{\"file_sampling_rate_crash\":30,\"data_sampling_rate_pv\":\"x\"}}";
        server.publishConfig("pipeline_test", published);
        EfsConfig config = new EfsConfig();
        assertTrue(new ServerConfigFetcher().fetch(config));
        assertEquals(3, config.cver);
        assertEquals(30.0, config.uploadSampleConfig.get("crash"), 0.0);
        assertEquals(100.0, config.uploadSampleConfig.get("pv"), 0.0);
        File stored = FileDirs.getConfigDir(app, "pipeline_test");
        // The fetched text is written byte for byte to the path getConfigDir returns for the app.
        assertEquals(published, new String(java.nio.file.Files.readAllBytes(stored.toPath())));
        // The config fetch was the first request the server saw, on this path.
        assertEquals("/api/v1/config", server.requests.get(0).path);

        // only code 1000 (no answer) is tried again: an app without a config fails at once
        Globals.config.appName = "other_app";
        int before = server.requests.size();
        assertTrue(!new ServerConfigFetcher().fetch(new EfsConfig()));
        // Exactly one new request: the failed fetch made a single attempt.
        assertEquals(before + 1, server.requests.size());
    }
}
