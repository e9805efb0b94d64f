/*
 * Tests the CMS toolbox screens against a local CmsServer. setUp gives the activity tracker the
 * application, installs a TestPlatform with the server's hosts setting, initializes the CMS
 * environment and sets a configurator with utdid u. tearDown restores the platform, clears the
 * mock config and stops the server. Each test publishes data on the server, drives CmsActivity or
 * CMSMockActivity by clicking, and uses await until the result shows. button finds a CmsActivity
 * button by its label among the siblings of tv_evn.
 */
package com.uc.platform.sample.toolbox.cms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.uapp.bbq.R;
import com.uc.platform.base.TestPlatform;
import com.uc.platform.framework.base.lifecycle.ActivityTracker;
import com.uc.platform.sample.base.cms.BaseEnvHolder;
import com.uc.platform.sample.toolbox.cms.tools.CMSDataDetailActivity;
import com.uc.platform.sample.toolbox.cms.tools.CMSMockActivity;
import com.uc.sdk.cms.config.CMSConfig;
import com.uc.sdk.cms.config.CMSConfigHolder;
import com.uc.sdk.cms.env.CmsEnvironment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.function.BooleanSupplier;

import localserver.cms.CmsServer;

@RunWith(RobolectricTestRunner.class)
public class CmsActivityTest {
    private TestPlatform platform;
    private Application app;
    private CmsServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ActivityTracker.InstanceHolder.instance.mApplication = app;
        server = new CmsServer();
        platform = TestPlatform.install(app, null, server.hostsSetting());
        CmsEnvironment.EnvironmentHolder.INSTANCE.init(app);
        // The configurator is a lambda, so each call builds a fresh config with utdid u.
        CMSConfigHolder.INSTANCE.configurator = () -> new CMSConfig.Builder().setUtdid("u").build();
    }

    @After
    public void tearDown() throws Exception {
        platform.restore();
        CMSConfigHolder.INSTANCE.mockConfig = null;
        server.stop();
    }

    /**
     * Drains the main looper, then sleeps 10 ms, and repeats until the condition holds. It fails
     * with "timed out" after 5 s (5_000_000_000 ns), using System.nanoTime, which the wall clock
     * can't shift.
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
     * Searches only the direct children of tv_evn's parent and needs the whole label to match. No
     * match throws an AssertionError naming the label.
     */
    private static Button button(CmsActivity activity, int text) {
        String label = activity.getString(text);
        android.view.ViewGroup root = (android.view.ViewGroup) activity.findViewById(R.id.tv_evn).getParent();
        for (int i = 0; i < root.getChildCount(); i++) {
            View v = root.getChildAt(i);
            if (v instanceof Button && label.contentEquals(((Button) v).getText())) {
                return (Button) v;
            }
        }
        throw new AssertionError("no button " + label);
    }

    /** Settings case 3: force update shows 更新成功, or the failure code; the data list shows the fetched config. */
    @Test
    public void forceUpdateShowsResultAndDataList() throws Exception {
        // Published before the activity is built, so the first force update fetches it.
        server.publish("cms_test_paramConfig", "{\"data_id\":\"1\",\"data_type\":\"1\",\"items\":[{\"value\":\"v1\"}]}");
        CmsActivity activity = Robolectric.buildActivity(CmsActivity.class).setup().get();
        TextView info = activity.findViewById(R.id.tv_info);

        button(activity, R.string.cmsupg_cms_force_update).performClick();
        // Waits for the success text; a failure message instead keeps waiting until the 5 s
        // timeout.
        await(() -> "更新成功".contentEquals(info.getText()));

        button(activity, R.string.cmsupg_cms_data_list).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CMSDataDetailActivity.class.getName(), next.getComponent().getClassName());
        CMSDataDetailActivity detail = Robolectric.buildActivity(CMSDataDetailActivity.class, next).setup().get();
        android.widget.ScrollView scroll = (android.widget.ScrollView)
                ((android.view.ViewGroup) detail.findViewById(android.R.id.content)).getChildAt(0);
        // The detail page lists the fetched data, so the published key appears in its text.
        assertTrue(((TextView) scroll.getChildAt(0)).getText().toString().contains("cms_test_paramConfig"));

        // With the server stopped, the next force update must fail, and the screen is expected to
        // show code -2.
        server.stop();
        button(activity, R.string.cmsupg_cms_force_update).performClick();
        await(() -> info.getText().toString().startsWith("更新失败: code=-2"));
    }

    /** After a fetch with an image pack, the multi-data listener shows the pack's icon. */
    @Test
    public void imagePackIconIsShown() throws Exception {
        // publishPack's return value becomes the img_pack field. The test only checks that some
        // drawable was set, not what the three bytes show.
        String pack = server.publishPack("icons.zip", Collections.singletonMap("a.png", new byte[]{1, 2, 3}));
        server.publish("cms_test_MultiDataConfig", "{\"data_id\":\"2\",\"data_type\":\"1\",\"chk_sum\":\"c2\","
                + "\"img_pack\":\"" + pack + "\",\"items\":[{\"icon\":\"a.png\"}]}");
        CmsActivity activity = Robolectric.buildActivity(CmsActivity.class).setup().get();

        button(activity, R.string.cmsupg_cms_force_update).performClick();
        await(() -> activity.imageView.getDrawable() != null);
    }

    /** The mock screen's bid and channel go with its full update: the item published for them arrives. */
    @Test
    public void mockProfileGetsItsItems() throws Exception {
        // Published under bid b1 and channel c1, so only an update carrying those values receives
        // the item; the form's first two fields are set to them below.
        server.publish("cms_mock", "b1", "c1", "{\"data_id\":\"6\",\"data_type\":\"1\",\"items\":[{\"value\":\"mocked\"}]}");
        CMSMockActivity mock = Robolectric.buildActivity(CMSMockActivity.class).setup().get();
        android.view.ViewGroup form = (android.view.ViewGroup)
                ((android.view.ViewGroup) mock.findViewById(android.R.id.content)).getChildAt(0);
        ((TextView) form.getChildAt(0)).setText("b1");
        ((TextView) form.getChildAt(1)).setText("c1");
        // The form's third child starts the update. await then reads the key through CMSService,
        // with def returned until the item arrives.
        form.getChildAt(2).performClick();
        await(() -> "mocked".equals(com.uc.sdk.cms.CMSService.getInstance().getParamConfig("cms_mock", "def")));
    }

    /** The env switch persists the new env, disables the button and asks for a restart. */
    @Test
    public void changeEnvPersistsAndAsksForRestart() {
        CmsActivity activity = Robolectric.buildActivity(CmsActivity.class).setup().get();
        // Read before the click, so the check holds whichever env the run starts in.
        boolean wasTest = BaseEnvHolder.EnvSettings.INSTANCE.isTestEnv();
        Button change = button(activity, R.string.cmsupg_cms_change_env);

        change.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(change.isEnabled());
        assertEquals(!wasTest, BaseEnvHolder.EnvSettings.INSTANCE.isTestEnv());
        // Compares the in-memory env after the switch with the stored cms_env value; -1 comes back
        // if nothing was stored, which fails the check.
        assertEquals(BaseEnvHolder.EnvSettings.INSTANCE.env,
                app.getSharedPreferences("9664302A405DA1820E68DD54BE1E9868", 0).getInt("cms_env", -1));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("请重启应用"));
    }
}
