/*
 * Runs HomeActivity against the local feed server started by LocalFeeds, whose two videos become
 * the list's two rows. Once the list is filled it is laid out by hand so that row views exist. The
 * test then clicks a row, calls the refresh listener directly and builds the detail activity from
 * the intent the click started. awaitUntil idles the main looper between short sleeps because
 * Retrofit callbacks are posted to it.
 */
package com.uc.platform.sample.feeds.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.uapp.bbq.R;
import com.uc.base.net.unet.impl.UnetEngineFactory;
import com.uc.platform.sample.feeds.LocalFeeds;
import com.uc.platform.sample.feeds.ui.detail.FeedDetailActivity;
import com.uc.platform.sample.main.ui.home.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import localserver.feeds.FeedsServer;

/** The 频道 tab: the feed from the feed server, pull to refresh, and a tap opening the card's detail page. */
@RunWith(RobolectricTestRunner.class)
public class FeedsFragmentTest {
    private FeedsServer server;

    @Before
    public void setUp() throws Exception {
        // Must run before the home screen is built, since the repository singleton keeps the first
        // service it is given.
        server = LocalFeeds.start();
        // The app's start makes the network engine before the home screen opens.
        UnetEngineFactory.InstanceHolder.INSTANCE.getEngine();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void feedListShowsCardsAndATapOpensTheDetail() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView list = home.findViewById(R.id.recycler_view_home);
        awaitUntil(() -> list.getAdapter().getItemCount() == 2);
        // Measured and laid out in a 1080 by 4000 area so both rows get view holders; without a
        // layout, findViewHolderForAdapterPosition finds none.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);

        // Position 1 is Video 2, published under the key 1000, below Video 1's 2000.
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(1);
        assertEquals("Video 2", ((TextView) row.itemView.findViewById(R.id.title_text)).getText().toString());
        // The duration of 62 seconds (60 + 2) shows as 01:02 after the category.
        assertEquals("发布于 Cat2 / 01:02", ((TextView) row.itemView.findViewById(R.id.author_text)).getText().toString());
        row.itemView.performClick();
        // The click shows the title as a toast. The detail intent it started is read later, after
        // the refresh.
        assertEquals("Video 2", ShadowToast.getTextOfLatestToast());

        // Pull to refresh: the refresh layout's listener reloads and says so.
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) list.getParent();
        // The listener is read from the private field mListener by reflection, so the refresh runs
        // without a swipe gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        awaitUntil(() -> "刷新成功".equals(ShadowToast.getTextOfLatestToast()));
        // The spinner is off once the success message has appeared.
        assertFalse(refresh.isRefreshing());

        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(FeedDetailActivity.class.getName(), started.getComponent().getClassName());
        FeedDetailActivity detail = Robolectric.buildActivity(FeedDetailActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup page = (ViewGroup) detail.getSupportFragmentManager().findFragmentById(R.id.content_container).getView();
        assertEquals("Video 2", ((Toolbar) page.getChildAt(0)).getTitle().toString());
    }

    /**
     * Polls up to 500 times at 10 ms each (about 5 seconds), then checks once more so that a
     * timeout fails with "condition not reached".
     */
    private static void awaitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("condition not reached", condition.getAsBoolean());
    }
}
