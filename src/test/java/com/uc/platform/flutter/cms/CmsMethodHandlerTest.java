/*
 * Tests CmsMethodHandler directly, with no engine: call feeds it a MethodCall and captures what
 * its Result receives, turning an error into "error:" plus its details and notImplemented into
 * that word. setUp starts a CmsServer, installs a TestPlatform with the server's hosts setting,
 * initialises the CMS environment and sets a configurator with utdid "u"; tearDown restores the
 * platform and stops the server. Calls the handler pushes towards Flutter land in a
 * BinaryMessenger that only records them, so sent holds MethodCall objects.
 */
package com.uc.platform.flutter.cms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.uc.platform.base.TestPlatform;
import com.uc.sdk.cms.config.CMSConfig;
import com.uc.sdk.cms.config.CMSConfigHolder;
import com.uc.sdk.cms.env.CmsEnvironment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import localserver.cms.CmsServer;

@RunWith(RobolectricTestRunner.class)
public class CmsMethodHandlerTest {
    private TestPlatform platform;
    private CmsServer server;
    /** Calls the handler makes towards Flutter. */
    private final List<MethodCall> sent = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = new CmsServer();
        platform = TestPlatform.install(app, null, server.hostsSetting());
        CmsEnvironment.EnvironmentHolder.INSTANCE.init(app);
        CMSConfigHolder.INSTANCE.configurator = () -> new CMSConfig.Builder().setUtdid("u").build();
    }

    @After
    public void tearDown() throws Exception {
        platform.restore();
        server.stop();
    }

    private static Object call(CmsMethodHandler handler, String method, Map<String, Object> args) {
        // A one-element array lets the anonymous Result store the answer; it is read right after
        // onMethodCall returns, so an answer given later on another thread is missed and call
        // returns null.
        Object[] out = new Object[1];
        handler.onMethodCall(new MethodCall(method, args), new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                out[0] = result;
            }

            @Override
            public void error(String code, String message, Object details) {
                // Only the details go into the text, not the code or message, so tests match on
                // what the handler put there.
                out[0] = "error:" + details;
            }

            @Override
            public void notImplemented() {
                out[0] = "notImplemented";
            }
        });
        return out[0];
    }

    /** "UmpCmsPlugin": triggerUpdateAll fetches, param and data reads answer, observed changes are pushed. */
    @Test
    public void channelReadsConfigAndPushesChanges() throws Exception {
        MethodChannel channel = new MethodChannel(new BinaryMessenger() {
            @Override
            public void send(String name, Object message, BinaryReply callback) {
                // Each message is kept as a MethodCall, so the test reads method and arguments
                // straight off it.
                sent.add((MethodCall) message);
            }

            @Override
            public void setMessageHandler(String name, BinaryMessageHandler handler) {
            }
        }, "ump_cms_plugin");
        // The static field and the instance get the same channel, so whichever one the handler
        // pushes through ends in sent.
        CmsMethodHandler.channel = channel;
        CmsMethodHandler handler = new CmsMethodHandler(channel);
        // The item value fv is what getParamConfig must return later, and data_id 4 is looked for
        // in the raw string.
        server.publish("cms_flutter", "{\"data_id\":\"4\",\"data_type\":\"1\",\"items\":[{\"value\":\"fv\"}]}");
        Map<String, Object> args = new HashMap<>();
        args.put("resCode", "cms_flutter");
        // The observer is added before the update, so the fetch that follows has someone to
        // notify.
        assertEquals("done", call(handler, "addDataChangeObserver", args));

        assertEquals("done", call(handler, "triggerUpdateAll", new HashMap<>()));
        // Waits up to five seconds for the first push, idling the main looper between checks in
        // case the notification is posted there.
        long end = System.nanoTime() + 5_000_000_000L;
        while (sent.isEmpty() && System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals("onCMSDataChanged", sent.get(0).method);
        assertEquals("cms_flutter", sent.get(0).argument("resCode"));
        assertEquals(false, sent.get(0).argument("isRecall"));

        // defaultValue d makes a miss visible: the answer must be the published fv, not d.
        args.put("defaultValue", "d");
        assertEquals("fv", call(handler, "getParamConfig", args));
        assertTrue(((String) call(handler, "getCMSOriginDataStr", args)).contains("\"data_id\":\"4\""));
        // An unknown method ends in notImplemented rather than an error.
        assertEquals("notImplemented", call(handler, "nope", args));
    }

    /** An observer call without a resCode is answered with an error rather than left waiting. */
    @Test
    public void observerCallWithoutResCodeIsAnswered() {
        // A null channel is enough, since both calls must fail on the missing resCode and push
        // nothing.
        CmsMethodHandler handler = new CmsMethodHandler(null);
        assertEquals("error:The resCode is empty.", call(handler, "addDataChangeObserver", new HashMap<>()));
        assertEquals("error:The resCode is empty.", call(handler, "removeDataChangeObserver", new HashMap<>()));
    }
}
