/*
 * Runs the CMS boot task against a local CMS server after seeding a cached config. It checks that
 * the cached values reach CMS and the UT global properties, and that a request then goes out to
 * the server. setUp points the platform's hosts at the server and clears the SDK's one-time
 * preload flags; tearDown restores the platform and stops the server.
 */
package com.uc.platform.sample.base.cms;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.uc.platform.base.TestPlatform;
import com.uc.platform.framework.base.lifecycle.ActivityTracker;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.bootstrap.CmsDataCache;
import com.uc.sdk.cms.bootstrap.CmsNotifier;
import com.uc.sdk.cms.env.CmsEnvironment;
import com.uc.sdk.cms.model.storage.CmsFileStore;
import com.ut.mini.UTAnalytics;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import localserver.cms.CmsServer;

@RunWith(RobolectricTestRunner.class)
public class CmsInitTaskTest {
    private TestPlatform platform;
    private Application app;
    private CmsServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ActivityTracker.InstanceHolder.instance.mApplication = app;
        server = new CmsServer();
        platform = TestPlatform.install(app, null, server.hostsSetting());
        // Each start runs the one-time preload again (the SDK keeps it per process).
        reset(CmsNotifier.class, CmsNotifier.Holder.INSTANCE, "initialized");
        reset(CmsDataCache.class, CmsDataCache.Holder.INSTANCE, "preloaded");
        CmsDataCache.Holder.INSTANCE.cmsDataCache.clear();
    }

    /**
     * Sets the named boolean field of target back to false through reflection, whatever its access
     * modifier.
     */
    private static void reset(Class<?> c, Object target, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.setBoolean(target, false);
    }

    @After
    public void tearDown() throws Exception {
        platform.restore();
        server.stop();
    }

    /** Boot task 18 starts CMS: the cached config is served first and its AB test goes into the UT globals. */
    @Test
    public void bootTaskStartsCmsWithCacheAndAbTest() throws Exception {
        BaseEnvHolder.EnvSettings.INSTANCE.env = 0;
        CmsEnvironment.EnvironmentHolder.INSTANCE.init(app);
        // Seeds a cached entry whose test_id is t9 and test_data_id is d9. The global data_id
        // checked below is d9, taken from test_data_id, not the entry's data_id of 5.
        CmsFileStore.writeCache("cms_boot", "[{\"data_id\":\"5\",\"data_type\":\"1\",\"test_id\":\"t9\","
                + "\"test_data_id\":\"d9\",\"items\":[{\"value\":\"cached\"}]}]");

        CmsInitTask task = new CmsInitTask(18);
        task.mApplication = app;
        task.run();

        // One 5 s wall-clock deadline covers both waits below.
        long end = System.nanoTime() + 5_000_000_000L;
        // Polls every 10 ms, running queued main-looper work between checks, until the UT
        // tracker's test_id reads t9.
        while (!"t9".equals(UTAnalytics.getInstance().getDefaultTracker().getGlobalProperty("test_id"))
                && System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals("t9", UTAnalytics.getInstance().getDefaultTracker().getGlobalProperty("test_id"));
        assertEquals("d9", UTAnalytics.getInstance().getDefaultTracker().getGlobalProperty("data_id"));
        // Returns the cached item's value rather than the default def, so the cache was served.
        assertEquals("cached", CMSService.getInstance().getParamConfig("cms_boot", "def"));
        // The request is checked only after the cached values and may arrive later, so it gets its
        // own wait against the same deadline.
        while (server.http.requests.isEmpty() && System.nanoTime() < end) {
            Thread.sleep(10);
        }
        assertEquals("/open-cms", server.http.requests.get(0).path);
        assertEquals("37167", server.http.requests.get(0).query.get("bid"));
    }
}
