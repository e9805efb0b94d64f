/*
 * Robolectric tests of channel activation against a local ChannelServer. setUp points the SDK at a
 * fresh server, clears stored SDK state and the static in-flight flag, and installs a handler that
 * records the result code and the match. The helpers poll the server, or that code, while idling
 * the main looper so that posted callbacks run. One test goes from an ad click to a matched
 * activation and its follow-up requests; the other goes from a network failure, through a retry,
 * to a pull after a long silence.
 */
package app.channel.activation.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;

import com.uc.channelsdk.activation.export.ActivationConfig;
import com.uc.channelsdk.activation.export.Bridge;
import com.uc.channelsdk.activation.export.ChannelMatchResult;
import com.uc.channelsdk.adhost.business.AdClickRequest;
import com.uc.channelsdk.adhost.export.AdvertInfo;
import com.uc.channelsdk.base.business.ServerRequestHandler;
import com.uc.channelsdk.base.export.ChannelGlobalSetting;
import com.uc.channelsdk.base.util.SPrefHelper;
import com.uc.channelsdk.server.ChannelServer;
import com.uc.platform.framework.prefs.SettingsStore;
import com.uc.platform.sample.base.device.OaidCallback;
import com.uc.platform.sample.toolbox.channel.ChannelActivation;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import localserver.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class ActivationManagerTest {
    private ChannelServer server;
    private Application app;
    /**
     * Both are written by the match handler. A status of -1 means no result has arrived yet, and
     * the array form lets the lambda assign it.
     */
    private final AtomicReference<ChannelMatchResult> matched = new AtomicReference<>();
    private final int[] status = {-1};

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        server = new ChannelServer();
        ChannelGlobalSetting.getInstance().setServerUrl(server.baseUrl());
        // Reset because the flag is static and outlives each test.
        ActivationManager.requestInFlight = false;
        // Cleared so that each test begins with no stored activation.
        app.getSharedPreferences("channel_sdk", Context.MODE_PRIVATE).edit().clear().commit();
        Bridge.init(app, new ActivationConfig("KEY"));
        // UT1 is the utdid for which the second test publishes a channel on the server.
        Bridge.updateHostPackageInfo("utdid", "UT1");
        Bridge.updateHostPackageInfo("ch", "default");
        Bridge.setChannelMatchHandler((code, result) -> {
            status[0] = code;
            matched.set(result);
        });
    }

    @After
    public void tearDown() {
        server.stop();
        Bridge.setChannelMatchHandler(null);
    }

    /** Waits for the server to see n requests on the path, running the main looper meanwhile. */
    private List<LocalServer.Request> await(String path, int n) throws Exception {
        // Polls up to 500 times at 10 ms, about 5 seconds. On timeout it returns whatever arrived,
        // so the caller's size check fails.
        for (int i = 0; i < 500 && server.received(path).size() < n; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
        return server.received(path);
    }

    private void awaitResult() throws Exception {
        // Uses the same 5-second bound while waiting for the handler to replace -1.
        for (int i = 0; i < 500 && status[0] == -1; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void adClickThenTheStartsActivationMatchesTheClickAndCarriesTheDeviceIds() throws Exception {
        // an ad click on this device: the server records it and the fingerprint goes to the clipboard
        AdClickRequest click = new AdClickRequest(app);
        // The click's ad info supplies the bid and channel that are later expected in the match
        // and in the stored prefs.
        click.advertInfo = new AdvertInfo();
        click.advertInfo.adBid = "b1";
        click.advertInfo.adCh = "ch1";
        new ServerRequestHandler(ServerRequestHandler.TYPE_SINGLE_TASK).submit(click);
        String clip = null;
        // Polls up to 300 times at 10 ms, about 3 seconds, for the clipboard text that follows the
        // click's answer; the main looper is idled so the write can take place.
        for (int i = 0; i < 300 && !"UCFP:fp-1".equals(clip); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            ClipboardManager cm = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
            clip = cm.hasPrimaryClip() ? String.valueOf(cm.getPrimaryClip().getItemAt(0).getText()) : null;
        }
        assertEquals("UCFP:fp-1", clip);
        // the OAID and UMID the app keeps
        new OaidCallback().onOaidReady("OAID-1");
        SettingsStore.InstanceHolder.instance.setString("key_umid_origin_token", "UMID-1");

        // The property is set only around start and cleared in finally, so it does not leak into
        // later code.
        System.setProperty("channel.server", server.baseUrl());
        try {
            ChannelActivation.start(app);
        } finally {
            System.clearProperty("channel.server");
        }
        List<LocalServer.Request> active = await("/v2/sdkActive", 1);
        assertEquals(1, active.size());
        // The activation body carries the app key, the OAID and UMID set above, the clipboard
        // fingerprint without its "UCFP:" prefix, and isNew "1".
        JSONObject body = new JSONObject(new String(active.get(0).body, "UTF-8"));
        assertEquals(ChannelActivation.APP_KEY, body.getJSONObject("packageInfo").getString("appKey"));
        assertEquals("OAID-1", body.getJSONObject("deviceInfo").getString("oaid"));
        assertEquals("UMID-1", body.getJSONObject("deviceInfo").getString("umidToken"));
        assertEquals("fp-1", body.getJSONObject("localInfo").getString("fingerPrint"));
        assertEquals("1", body.getJSONObject("extraInfo").getString("isNew"));

        awaitResult();
        assertEquals(ServerRequestHandler.SUCCESS, status[0]);
        // The match returns the ad click's channel, and the bridge stores the ch and bid in its
        // own prefs file.
        assertEquals("ch1", matched.get().ch);
        assertEquals("ch1", app.getSharedPreferences(Bridge.SP_FILE, Context.MODE_PRIVATE)
                .getString("key_channel_ch", ""));
        assertEquals("b1", app.getSharedPreferences(Bridge.SP_FILE, Context.MODE_PRIVATE)
                .getString("key_channel_bid", ""));

        // After activation, a sessionToken from the server is posted to /v2/sdkPostInfo.
        List<LocalServer.Request> post = await("/v2/sdkPostInfo", 1);
        assertEquals("token-1", new JSONObject(new String(post.get(0).body, "UTF-8")).getString("sessionToken"));
        // the request stats went to /v2/collect
        List<LocalServer.Request> stats = await("/v2/collect", 2);
        boolean sawStart = false;
        for (LocalServer.Request r : stats) {
            // Any collected stats request counts if its query has st_tm a_st_req and this app key.
            sawStart |= "a_st_req".equals(r.query.get("st_tm")) && ChannelActivation.APP_KEY.equals(r.query.get("app_key"));
        }
        assertTrue(sawStart);

        // Once activated, nothing further is due on the next start.
        Bridge.init(app, new ActivationConfig("KEY"));
        // A fresh init after a successful activation finds nothing due, so activate returns false.
        assertFalse(Bridge.activate(false));
        // a call that sent nothing leaves the next one free: eight silent days later, it pulls active
        SPrefHelper prefs = SPrefHelper.getInstance(app);
        prefs.putLong("uclink_last_active_time", 1000L);
        // Eight days is 8 × 24 × 3600 × 1000 = 691,200,000 ms between the two stored start times,
        // which makes activate send again.
        prefs.putLong("uclink_current_active_time", 1000L + 8 * 24 * 3600 * 1000L);
        assertTrue(Bridge.activate(false));
    }

    @Test
    public void failedActivationIsRetriedThenLongSilencePullsActive() throws Exception {
        server.publishChannel("UT1", "ch2", "b2");
        // nothing answers at first
        ChannelGlobalSetting.getInstance().setServerUrl("http://127.0.0.1:9");
        assertTrue(Bridge.activate(false));
        awaitResult();
        assertEquals(ServerRequestHandler.NET_WORK_ERROR, status[0]);

        // Reset so that awaitResult waits for the retry's own result.
        status[0] = -1;
        ChannelGlobalSetting.getInstance().setServerUrl(server.baseUrl());
        assertTrue(Bridge.activate(false));
        List<LocalServer.Request> active = await("/v2/sdkActive", 1);
        // A retry after a failed attempt is marked with isEmptyRetry "1" in extraInfo.
        assertEquals("1", new JSONObject(new String(active.get(0).body, "UTF-8"))
                .getJSONObject("extraInfo").getString("isEmptyRetry"));
        awaitResult();
        // The retry ends with code 0 and the match the server published for UT1.
        assertEquals(0, status[0]);
        // the channel published for the device
        assertEquals("ch2", matched.get().ch);

        // eight days between the two last starts: a reticent user
        SPrefHelper prefs = SPrefHelper.getInstance(app);
        prefs.putLong("uclink_last_active_time", 1000L);
        prefs.putLong("uclink_current_active_time", 1000L + 8 * 24 * 3600 * 1000L);
        assertTrue(Bridge.activate(false));
        // After the eight-day gap, the request goes to /v2/sdkPullActive.
        assertEquals(1, await("/v2/sdkPullActive", 1).size());
    }
}
