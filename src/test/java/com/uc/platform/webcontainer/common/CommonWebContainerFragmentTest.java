/*
 * Follows an open-url link from a built detail screen to the web container. The link is parsed and
 * routed, and the started intent is captured and built into the web activity. The main looper is
 * then idled so posted work runs. The shadow web view's last loaded url must equal the decoded url
 * parameter, and back must finish the page.
 */
package com.uc.platform.webcontainer.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.uapp.bbq.R;
import com.uc.channelsdk.activation.export.UCLinkParser;
import com.uc.platform.sample.base.booter.UCLinkRouter;
import com.uc.platform.sample.feeds.ui.detail.FeedDetailActivity;
import com.uc.platform.webcontainer.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The web page: a uclink carrying a url opens the web container, which loads it; back closes. */
@RunWith(RobolectricTestRunner.class)
public class CommonWebContainerFragmentTest {

    @Test
    public void uclinkOpensTheUrlAndBackCloses() throws Exception {
        // The link is opened from whatever screen the app shows.
        ActivityController<FeedDetailActivity> from = Robolectric.buildActivity(FeedDetailActivity.class).setup();
        // The url parameter is percent-encoded; routing has to decode it, because the loaded url
        // is compared in plain form.
        UCLinkRouter.handleLink(UCLinkParser.parseUCLink(
                "uclink://www.uc.cn/?action=open_url&url=https%3A%2F%2Fpage.example%2Fa"));

        Intent started = shadowOf(from.get()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        FrameLayout container = page.findViewById(R.id.container);
        // The web view is expected as the first child of the container view.
        WebView webView = (WebView) container.getChildAt(0);
        assertEquals("https://page.example/a", shadowOf(webView).getLastLoadedUrl());

        // With no earlier page loaded, back must finish the activity.
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }
}
