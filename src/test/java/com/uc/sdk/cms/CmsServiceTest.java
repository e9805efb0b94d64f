/*
 * Tests the CMS service against a local CMS server: fetch on init and forced checks, file caching,
 * withdrawal, failure codes, preload from disk, image packs, timed expiry, display stats and AB
 * selection. Setup installs a test platform whose stat sink records each event as sub/eventId with
 * its map at the same index, and whose host setting routes CMS requests to the server. It resets
 * the notifier's once-per-process flag by reflection and sets a configurator whose utdid, bid and
 * width the request must carry. Tests publish items built by item(), trigger a fetch, then await
 * results while draining the main looper.
 */
package com.uc.sdk.cms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.util.Base64;

import org.robolectric.RuntimeEnvironment;

import com.uc.platform.base.TestPlatform;
import com.uc.sdk.cms.bootstrap.CmsDataCache;
import com.uc.sdk.cms.config.CMSConfig;
import com.uc.sdk.cms.data.BaseCMSBizData;
import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.env.CmsEnvironment;
import com.uc.sdk.cms.listener.CMSUpdateCallback;
import com.uc.sdk.cms.listener.DataConfigListener;
import com.uc.sdk.cms.listener.MultiDataConfigListener;
import com.uc.sdk.cms.listener.ParamConfigListener;
import com.uc.sdk.cms.model.storage.CmsFileStore;
import com.uc.sdk.cms.ut.CMSStatHelper;
import com.uc.sdk.cms.utils.TimeUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import localserver.LocalServer;
import localserver.cms.CmsServer;

@RunWith(RobolectricTestRunner.class)
public class CmsServiceTest {
    private TestPlatform platform;
    private Application app;
    private CmsServer server;
    /** Stat events sent through the platform: "sub/event" and their maps. */
    private final List<String> stats = new CopyOnWriteArrayList<>();
    /**
     * Kept in step with stats, so an index found in stats selects the matching map here.
     */
    private final List<Map<String, String>> statMaps = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new CmsServer();
        platform = TestPlatform.install(app, (type, category, sub, eventId, flag, builder) -> {
            stats.add(sub + "/" + eventId);
            statMaps.add(builder.build());
        }, server.hostsSetting());
        CmsEnvironment.EnvironmentHolder.INSTANCE.init(app);
        // An earlier test's boot may have run CMS's once-per-process preload; each test is a new start.
        Field initialized = com.uc.sdk.cms.bootstrap.CmsNotifier.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        initialized.setBoolean(com.uc.sdk.cms.bootstrap.CmsNotifier.Holder.INSTANCE, false);
        // Each fetch takes its config from this configurator; a test may replace it, as the
        // failure test does with an empty builder.
        com.uc.sdk.cms.config.CMSConfigHolder.INSTANCE.configurator = () -> new CMSConfig.Builder()
                .setUtdid("utdid-1").setBid("37167").addExtraInfo("width", "1080").build();
    }

    @After
    public void tearDown() throws Exception {
        platform.restore();
        server.stop();
    }

    /**
     * Polls the condition for up to 5 seconds, idling the main looper and sleeping 10 ms between
     * tries, and throws on timeout. This gives both worker results and posted callbacks a chance
     * to run.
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

    /**
     * Builds one item's JSON. The checksum is "c" plus the data id, items is inserted as raw JSON,
     * and extra is appended as raw text inside the object, so it must start with a comma. Example:
     * item("1","1","0","0","[]","") gives {"data_id":"1",...,"chk_sum":"c1","items":[]}.
     */
    private static String item(String dataId, String dataType, String start, String end, String items, String extra) {
        return "{\"data_id\":\"" + dataId + "\",\"data_type\":\"" + dataType + "\",\"start_time\":\"" + start
                + "\",\"end_time\":\"" + end + "\",\"chk_sum\":\"c" + dataId + "\",\"items\":" + items + extra + "}";
    }

    /**
     * Holds the last callback outcome; volatile because the callback may run on a thread other
     * than the one polling in await.
     */
    static final class Result implements CMSUpdateCallback {
        volatile String outcome;

        @Override
        public void onComplete() {
            outcome = "complete";
        }

        @Override
        public void onFail(String failCode, String failMsg) {
            outcome = "fail:" + failCode;
        }
    }

    /** Start: init fetches /open-cms with the device's params, caches to file and tells the listener. */
    @Test
    public void initFetchesCachesAndNotifiesParamListener() throws Exception {
        server.publish("cms_test_paramConfig", item("1", "1", "0", "0", "[{\"value\":\"v1\"}]", ""));
        List<String> values = new CopyOnWriteArrayList<>();
        CMSService.getInstance().addParamConfigListener("cms_test_paramConfig", false, new ParamConfigListener() {
            @Override
            public void onParamConfigChanged(String resCode, String value) {
                values.add(value);
            }
        });
        // The listener is registered before init, so the first fetch result reaches it.
        CMSService.getInstance().init(app, com.uc.sdk.cms.config.CMSConfigHolder.INSTANCE.configurator);
        await(() -> values.contains("v1"));

        assertEquals("v1", CMSService.getInstance().getParamConfig("cms_test_paramConfig", "def"));
        LocalServer.Request request = server.http.requests.get(0);
        assertEquals("/open-cms", request.path);
        // The utdid goes on the query Base64-encoded without line wrapping; the other config
        // values go in plain.
        assertEquals(Base64.encodeToString("utdid-1".getBytes(), Base64.NO_WRAP), request.query.get("utdid"));
        assertEquals("android", request.query.get("fr"));
        assertEquals("1", request.query.get("pro_ver"));
        assertEquals("37167", request.query.get("bid"));
        assertEquals("1080", request.query.get("width"));
        assertTrue(new File(CmsFileStore.cacheDir("cms_test_paramConfig"), "cms_test_paramConfig.cms").exists());
        // Awaited on its own because the sum info may be written after the listener is told; its
        // value starts with the resCode and a colon.
        await(() -> app.getSharedPreferences("cms_pref", 0).getString("last_updated_suminfo", "")
                .startsWith("cms_test_paramConfig:"));
        assertTrue(stats.contains("mainclient/cms_receive"));
    }

    /** A withdrawn resCode comes back with save_flag 0: default value, folder removed, listener told null. */
    @Test
    public void offlineResCodeIsClearedAndReported() throws Exception {
        List<String> values = new CopyOnWriteArrayList<>();
        CMSService.getInstance().addParamConfigListener("cms_off", false, new ParamConfigListener() {
            @Override
            public void onParamChanged(String resCode, String value, boolean fromCache) {
                // String.valueOf turns a null value into the text "null", which the second await
                // looks for.
                values.add(String.valueOf(value));
            }
        });
        server.publish("cms_off", item("2", "1", "0", "0", "[{\"value\":\"on\"}]", ""));
        Result result = new Result();
        CMSService.getInstance().forceCheckUpdateAll(result);
        await(() -> "complete".equals(result.outcome) && values.contains("on"));
        File dir = new File(CmsFileStore.cacheDir("cms_off"));
        assertTrue(new File(dir, "cms_off.cms").exists());

        server.withdraw("cms_off");
        Result second = new Result();
        CMSService.getInstance().forceCheckUpdateAll(second);
        await(() -> "complete".equals(second.outcome) && values.contains("null"));
        // After withdrawal the getter falls back to the caller's default and the cached file is
        // gone.
        assertEquals("def", CMSService.getInstance().getParamConfig("cms_off", "def"));
        assertFalse(new File(dir, "cms_off.cms").exists());
    }

    /** A failed fetch calls onFail with the code; an HTTP error (refused: no utdid) gives the empty-response code. */
    @Test
    public void failedFetchCallsOnFail() throws Exception {
        com.uc.sdk.cms.config.CMSConfigHolder.INSTANCE.configurator = () -> new CMSConfig.Builder().build();
        Result result = new Result();
        CMSService.getInstance().forceCheckUpdateAll(result);
        await(() -> result.outcome != null);
        assertEquals("fail:-4", result.outcome);

        // With the server stopped the request cannot connect, which yields -2 rather than the -4
        // of the refused request.
        server.stop();
        Result down = new Result();
        CMSService.getInstance().forceCheckUpdateAll(down);
        await(() -> down.outcome != null);
        assertEquals("fail:-2", down.outcome);
    }

    /** Preload reads the cache of every resCode folder, also after folders without a .cms file. */
    @Test
    public void preloadScansEveryFolderBeforeNetwork() throws Exception {
        String base = CmsFileStore.baseDir();
        // Eight empty folders beside the cached one check that folders without a .cms file don't
        // stop the scan.
        for (int i = 0; i < 8; i++) {
            new File(base, "empty" + i).mkdirs();
        }
        CmsFileStore.writeCache("cms_cached", "[" + item("9", "1", "0", "0", "[{\"value\":\"cached\"}]", "") + "]");
        // Preload runs once per instance; clearing the flag and the in-memory map by reflection
        // makes this call read from disk again.
        Field preloaded = CmsDataCache.class.getDeclaredField("preloaded");
        preloaded.setAccessible(true);
        preloaded.setBoolean(CmsDataCache.Holder.INSTANCE, false);
        CmsDataCache.Holder.INSTANCE.cmsDataCache.clear();

        CmsDataCache.Holder.INSTANCE.preloadAllCMSDataItems();

        assertNotNull(CmsDataCache.Holder.INSTANCE.getCachedItems("cms_cached"));
        assertEquals("cached", CMSService.getInstance().getParamConfig("cms_cached", "def"));
        // No request was recorded, so the value came from the cache file alone.
        assertTrue(server.http.requests.isEmpty());
    }

    public static class Icon extends BaseCMSBizData {
        public String icon;
    }

    /** Image pack: the zip is downloaded and unzipped, and the listener gets the folder. */
    @Test
    public void imagePackIsDownloadedUnzippedAndHandedOver() throws Exception {
        // LinkedHashMap keeps the zip entry order; the nested entry checks that subfolders are
        // created on unzip.
        Map<String, byte[]> entries = new LinkedHashMap<>();
        entries.put("a.png", new byte[]{1, 2});
        entries.put("img/b.png", new byte[]{3});
        String url = server.publishPack("p.zip", entries);
        // The pack url reaches the item's img_pack field through the extra text.
        server.publish("cms_pack", item("5", "1", "0", "0", "[{\"icon\":\"a.png\"}]", ",\"img_pack\":\"" + url + "\""));
        List<CMSMultiData<Icon>> got = new CopyOnWriteArrayList<>();
        CMSService.getInstance().addMultiDataConfigListener("cms_pack", false, new MultiDataConfigListener<Icon>() {
            @Override
            public void onMultiDataChanged(String resCode, CMSMultiData<Icon> data, boolean fromCache) {
                // Null data is skipped so only a delivered pack ends the wait.
                if (data != null) {
                    got.add(data);
                }
            }
        });
        CMSService.getInstance().forceCheckUpdateAll(null);
        await(() -> !got.isEmpty());

        CMSMultiData<Icon> data = got.get(0);
        assertEquals("a.png", data.getBizDataList().get(0).icon);
        assertTrue(new File(data.getImagePackSavePath(), "a.png").exists());
        assertTrue(new File(data.getImagePackSavePath(), "img/b.png").exists());
        assertTrue(stats.contains("mainclient/cms_start_dl"));
        assertTrue(stats.contains("mainclient/cms_dl_result"));
    }

    /** A timed item stops at its end time (seconds): the timer is armed in ms, then the listener gets null. */
    @Test
    public void timedItemExpiresAtItsEndTime() throws Exception {
        // End is two seconds ahead and start ten seconds before it, so the item is live now.
        // Example: at 1000 s, start is 992 and end is 1002.
        long end = TimeUtils.currentTimeSeconds() + 2;
        server.publish("cms_timed", item("7", "2", String.valueOf(end - 10), String.valueOf(end), "[]", ""));
        List<String> seen = new CopyOnWriteArrayList<>();
        CMSService.getInstance().addDataConfigListener("cms_timed", false, new DataConfigListener<BaseCMSBizData>() {
            @Override
            public void onDataChanged(String resCode, CMSData<BaseCMSBizData> data, boolean fromCache) {
                seen.add(data == null ? "null" : data.getDataId());
            }
        });
        CMSService.getInstance().forceCheckUpdateAll(null);
        await(() -> seen.contains("7"));
        // run what is due now (other work the start posted), so the next task left is the expiry
        shadowOf(Looper.getMainLooper()).idle();

        // Delay until the next posted task. The item ends about 2 s away, so a delay of at least
        // 500 ms shows the seconds-based end time became a millisecond delay.
        long delay = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis()
                - android.os.SystemClock.uptimeMillis();
        assertTrue("expiry armed after " + delay + " ms", delay >= 500);
        // Wall time passes while the looper runs nothing, so the listener must not see null yet.
        while (TimeUtils.currentTimeSeconds() < end) {
            Thread.sleep(20);
        }
        assertFalse(seen.contains("null"));
        // Advancing the looper clock by three seconds lets the expiry task run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        await(() -> seen.contains("null"));
        assertNull(CMSService.getInstance().getDataConfig("cms_timed", BaseCMSBizData.class));
    }

    /** Display stat: sdk_cms event cms_display with the item's ids. */
    @Test
    public void statDisplaySendsItemIds() throws Exception {
        server.publish("cms_stat", item("8", "1", "0", "0", "[{\"mid\":\"m1\"}]", ""));
        Result result = new Result();
        CMSService.getInstance().forceCheckUpdateAll(result);
        await(() -> "complete".equals(result.outcome));
        CMSData<BaseCMSBizData> data = CMSService.getInstance().getDataConfig("cms_stat", BaseCMSBizData.class);

        CMSStatHelper.statDisplay("cms_stat", data, null);

        // lastIndexOf finds the latest display event; its index selects the matching map in
        // statMaps.
        int i = stats.lastIndexOf("mainclient/cms_display");
        assertTrue(i >= 0);
        Map<String, String> map = statMaps.get(i);
        assertEquals("cms_stat", map.get("cms_res_code"));
        assertEquals("8", map.get("cms_data_id"));
        // The item's mid is wrapped in @ on both sides.
        assertEquals("@m1@", map.get("cms_mid"));
        assertEquals("1.1.2", map.get("sdk_ver"));
    }

    /** AB test: the picked item with a test id starts the test for its listener; without one it stops. */
    @Test
    public void abTestFollowsTheCachedTestItem() throws Exception {
        List<String> seen = new CopyOnWriteArrayList<>();
        com.uc.sdk.cms.abtest.ABTestHelper.getInstance().setABTestDataListener(new com.uc.sdk.cms.listener.ABTestDataListener() {
            @Override
            public void onABTestDataChanged(String testId, String dataId) {
                seen.add(testId + "/" + dataId);
            }

            @Override
            public void onABTestStop() {
                seen.add("stop");
            }
        });
        // With the in-memory cache empty, initABTest finds no test item and reports stop first.
        CmsDataCache.Holder.INSTANCE.cmsDataCache.clear();
        com.uc.sdk.cms.abtest.ABTestHelper.getInstance().initABTest();
        assertEquals("stop", seen.get(0));

        server.publish("cms_ab", item("3", "1", "0", "0", "[]", ",\"test_id\":\"t1\",\"test_data_id\":\"d1\""));
        Result result = new Result();
        CMSService.getInstance().forceCheckUpdateAll(result);
        await(() -> "complete".equals(result.outcome));
        // After the fetch the cached item carries test_id t1 and test_data_id d1, so the next init
        // reports t1/d1.
        com.uc.sdk.cms.abtest.ABTestHelper.getInstance().initABTest();
        assertEquals("t1/d1", seen.get(1));
    }
}
