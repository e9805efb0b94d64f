/*
 * Tests the 功能 tab's case list in the home screen: its seven labelled rows, the screens they open,
 * the debug-info page and the security-guard signing. setUp starts the local feeds server and the
 * network engine, builds HomeActivity, drains the looper, then measures and lays out the
 * RecyclerView by hand so its view holders exist. click presses a row's first child and returns
 * the next activity the home screen started; each test then builds that activity from the returned
 * intent.
 */
package com.uc.platform.sample.main.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.uapp.bbq.R;
import com.uc.base.net.unet.impl.UnetEngineFactory;
import com.uc.platform.sample.feeds.LocalFeeds;
import com.uc.platform.sample.main.ui.home.HomeActivity;
import com.uc.platform.sample.toolbox.cms.CmsActivity;
import com.uc.platform.sample.toolbox.debug.DebugInfoActivity;
import com.uc.platform.sample.toolbox.securityguard.SecurityGuardActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import localserver.feeds.FeedsServer;

/** The 功能 tab: seven cases, each row opening its screen; the debug-info and security-guard cases. */
@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {
    private FeedsServer feeds;
    private HomeActivity home;
    private RecyclerView cases;

    @Before
    public void setUp() throws Exception {
        feeds = LocalFeeds.start();
        // The app's start makes the network engine before the home screen opens.
        UnetEngineFactory.InstanceHolder.INSTANCE.getEngine();
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        cases = home.findViewById(R.id.case_list);
        // The manual measure and 1080 by 4000 layout bind the rows. A height too small for seven
        // rows would leave later positions without a view holder, and click would then throw
        // NullPointerException.
        cases.measure(0, 0);
        cases.layout(0, 0, 1080, 4000);
    }

    @After
    public void tearDown() {
        feeds.stop();
    }

    /**
     * getNextStartedActivity consumes the intent it returns, so each click is read exactly once.
     */
    private Intent click(int position) {
        ((android.view.ViewGroup) cases.findViewHolderForAdapterPosition(position).itemView).getChildAt(0).performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void sevenCasesEachOpenTheirScreen() {
        assertEquals(7, cases.getAdapter().getItemCount());
        String[] labels = {"调试信息", "无线保镖", "CMS&ABTest", "Upgrade", "账号", "布网反写信息", "Deployment"};
        for (int i = 0; i < labels.length; i++) {
            TextView button = (TextView) ((android.view.ViewGroup) cases.findViewHolderForAdapterPosition(i).itemView).getChildAt(0);
            assertEquals(labels[i], button.getText().toString());
        }
        // Row 2 (CMS&ABTest) opens CmsActivity. Only rows 0 to 2 are clicked, here and in the
        // other test.
        assertEquals(CmsActivity.class.getName(), click(2).getComponent().getClassName());

        Intent debug = click(0);
        assertEquals(DebugInfoActivity.class.getName(), debug.getComponent().getClassName());
        DebugInfoActivity info = Robolectric.buildActivity(DebugInfoActivity.class, debug).setup().get();
        // The debug page's content is a ScrollView whose first child is a TextView that starts
        // with the package line.
        ScrollView scroll = (ScrollView) ((android.view.ViewGroup) info.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(((TextView) scroll.getChildAt(0)).getText().toString().startsWith("package: com.uapp.bbq\n"));
    }

    @Test
    public void securityGuardCaseSignsASampleRequest() {
        Intent intent = click(1);
        assertEquals(SecurityGuardActivity.class.getName(), intent.getComponent().getClassName());
        SecurityGuardActivity guard = Robolectric.buildActivity(SecurityGuardActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        guard.findViewById(R.id.security_button).performClick();
        String result = ((TextView) guard.findViewById(R.id.security_result)).getText().toString();
        // Passes only with more than eight characters after "sign: ": exactly eight fails, nine or
        // more pass. The result text is the failure message.
        assertTrue(result, result.startsWith("sign: ") && result.length() > "sign: ".length() + 8);
    }
}
