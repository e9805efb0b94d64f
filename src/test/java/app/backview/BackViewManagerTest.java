/*
 * Robolectric tests of back-link parsing and of the back view the bridge shows. Two tests feed
 * strings to UCLinkParser and check the parsed biz path, the action parameters and the back-button
 * fields. One boots the sample app from an external link and follows the back view from button to
 * arrow to the launch of the source app. The last checks that a later link without show_back
 * removes the view.
 */
package app.backview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.uc.channelsdk.activation.export.ActivationConfig;
import com.uc.channelsdk.activation.export.Bridge;
import com.uc.channelsdk.activation.export.UCLink;
import com.uc.channelsdk.activation.export.UCLinkParser;
import com.uc.platform.sample.AppDriver;
import com.uc.platform.sample.TestSampleApplication;
import com.uc.platform.sample.feeds.LocalFeeds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPackageManager;

import java.time.Duration;

import localserver.feeds.FeedsServer;

@RunWith(RobolectricTestRunner.class)
public class BackViewManagerTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // "KEY" is the path segment the parser strips from the start of links, as "/KEY/open"
        // becoming "/open" shows below.
        Bridge.init(app, new ActivationConfig("KEY"));
    }

    @Test
    public void parsesUclinkAndTheOtherSchemeWithItsParameter() {
        UCLink link = UCLinkParser.parseUCLink("uclink://www.uc.cn/KEY/open?action=open_url"
                + "&url=https%3A%2F%2Fa.b%2Fp&src_pkg=com.src&show_back=1&src_desc=Back&back_color=FF0000&x=1");
        assertEquals("/open", link.getBiz());
        assertEquals("open_url", link.getAction().getActionName());
        // The url parameter comes back percent-decoded, and an unknown parameter such as x stays
        // readable by name.
        assertEquals("https://a.b/p", link.getAction().getParameterValue("url"));
        assertEquals("1", link.getAction().getParameterValue("x"));
        assertEquals("com.src", link.getSrcPackageName());
        assertTrue(link.isShowBack());
        assertEquals("Back", link.getBackDescription());
        assertEquals("FF0000", link.getBgColor());

        // A link carried in the __uclink__ parameter of another scheme is unwrapped and parsed.
        // Uri.encode keeps its own query from merging into the outer one.
        UCLink wrapped = UCLinkParser.parseUCLink("ucweb://x?__uclink__="
                + Uri.encode("uclink://h/other/biz?show_back=0"));
        assertEquals("/other/biz", wrapped.getBiz());
        assertFalse(wrapped.isShowBack());
        // Only a uclink link, or an outer link carrying __uclink__, is accepted; anything else
        // gives null.
        assertNull(UCLinkParser.parseUCLink("https://www.uc.cn/KEY/open"));
        assertNull(UCLinkParser.parseUCLink("ucweb://x?y=1"));
    }

    @Test
    public void parsesUppercaseParameterNamesAndKeepsAPathThatOnlyStartsWithTheAppKey() {
        // Parameter names match regardless of case. "KEYS" is not the key segment, so the whole
        // path stays as biz.
        UCLink link = UCLinkParser.parseUCLink("uclink://h/KEYS/open?Action=open_url&SHOW_BACK=1&Src_Pkg=com.src");
        assertEquals("/KEYS/open", link.getBiz());
        assertEquals("open_url", link.getAction().getActionName());
        assertEquals("com.src", link.getSrcPackageName());
        assertTrue(link.isShowBack());
    }

    @Test
    // the start tests' sandbox: the uclink start runs the whole boot
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(application = TestSampleApplication.class)
    public void uclinkStartWithShowBackShowsButtonWhichTurnsIntoArrowAndGoesBack() throws Exception {
        // Registers a launcher activity for com.src so the back action has an app to start.
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        ComponentName launcher = new ComponentName("com.src", "com.src.Main");
        pm.addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(launcher, filter);

        // The explicit component makes the link enter through the app's ExternalActivity.
        Intent open = new Intent(Intent.ACTION_VIEW,
                Uri.parse("uclink://h/KEY/open?action=send_biz&src_pkg=com.src&show_back=1&src_desc=Back"))
                .setComponent(new ComponentName(app, app.getPackageName() + ".ExternalActivity"));
        // The local feeds server answers the requests made during boot, and it is stopped together
        // with the driver even if launch throws.
        FeedsServer feeds = LocalFeeds.start();
        AppDriver driver = new AppDriver();
        try {
            driver.launch(open, 15000);
        } finally {
            driver.close();
            feeds.stop();
        }
        // Drops the activities started during boot, so the next started activity checked below is
        // the one the back click causes.
        shadowOf(app).clearNextStartedActivities();
        BackViewManager manager = Bridge.getBackViewManager();
        assertTrue(manager.backView instanceof BackButtonView);
        assertNotNull(manager.backView.getParent());

        // Advances the main looper's clock by three minutes; by then the button must have become
        // an ArrowView that is still attached to a parent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        assertTrue(manager.backView instanceof ArrowView);
        View arrow = manager.backView;
        assertNotNull(arrow.getParent());

        // Clicking the arrow clears the manager's view and starts the source app.
        arrow.performClick();
        assertNull(manager.backView);
        Intent started = shadowOf(app).getNextStartedActivity();
        // The started intent may name the package directly or only through its component, so
        // either form is accepted.
        assertEquals("com.src", started.getPackage() != null ? started.getPackage()
                : started.getComponent().getPackageName());
    }

    @Test
    public void linkWithoutShowBackRemovesTheButton() {
        // This test has no app config: the bridge parses the links directly, and show_back=1
        // followed by show_back=0 first shows the view, then removes it.
        Bridge.parseLink(new Intent(Intent.ACTION_VIEW, Uri.parse("uclink://h/KEY/open?show_back=1")));
        assertNotNull(Bridge.getBackViewManager().backView);
        Bridge.parseLink(new Intent(Intent.ACTION_VIEW, Uri.parse("uclink://h/KEY/open?show_back=0")));
        assertNull(Bridge.getBackViewManager().backView);
    }
}
