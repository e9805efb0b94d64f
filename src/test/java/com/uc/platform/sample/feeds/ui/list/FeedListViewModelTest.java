/*
 * Tests FeedListViewModel paging and refresh messages against a local FeedsServer holding four
 * items and an in-memory Room database. setUp resets the FeedRepository singleton by reflection
 * and builds the view model on a fresh repository. It observes the list and the messages forever
 * so every post is captured, and waits for the first page of two videos. Retrofit callbacks are
 * posted to the main looper, which awaitUntil idles.
 */
package com.uc.platform.sample.feeds.ui.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import androidx.room.Room;

import com.uc.platform.sample.feeds.LocalFeeds;
import com.uc.platform.sample.feeds.data.model.FeedCard;
import com.uc.platform.sample.feeds.data.repository.FeedRepository;
import com.uc.platform.sample.feeds.data.repository.local.FeedsDatabase;
import com.uc.platform.sample.feeds.data.repository.remote.FeedsService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import localserver.feeds.FeedsServer;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/** Feed paging and refresh messages, against the replacement feed server on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class FeedListViewModelTest {
    private FeedsServer server;
    private FeedsDatabase database;
    private FeedListViewModel viewModel;
    /**
     * Replaced on each post of the feed list rather than appended to, so it holds the latest full
     * list.
     */
    private List<FeedCard> shown = new ArrayList<>();
    private final List<String> messages = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new FeedsServer();
        server.publish(4000, LocalFeeds.video(1));
        server.publish(3000, LocalFeeds.video(2));
        // A card that is not a video, placed between the videos to show that only videos reach the
        // list.
        server.publish(2000, "{\"type\":\"textCard\",\"data\":{\"id\":99,\"title\":\"not a video\"}}");
        server.publish(1000, LocalFeeds.video(3));
        // Callbacks on the main thread, as Retrofit delivers them on a device.
        Handler main = new Handler(Looper.getMainLooper());
        FeedsService service = new Retrofit.Builder().baseUrl(server.baseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(main::post)
                .build().create(FeedsService.class);
        // In memory, so each test starts with an empty cache that close() in tearDown discards.
        database = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), FeedsDatabase.class).build();
        // The repository is a process-wide singleton: start each test from a fresh one.
        setStatic("instance", null);
        setStatic("nextPageId", null);
        FeedRepository repository = FeedRepository.Companion.getInstance(database.getFeedCardDao(), service);
        viewModel = new FeedListViewModel(repository);
        viewModel.getFeedList().observeForever(list -> shown = list);
        viewModel.getUiMessage().observeForever(message -> messages.add(message.getMessage()));
        // The first page is the two newest videos, under keys 4000 and 3000.
        awaitUntil(() -> shown.size() == 2);
    }

    @After
    public void tearDown() {
        server.stop();
        database.close();
    }

    @Test
    public void nextPageIsAppendedAndLastPageEndsPaging() throws Exception {
        assertEquals("Video 1", shown.get(0).getTitle());
        assertEquals("发布于 Cat1 / 01:01", shown.get(0).getDetail());
        assertTrue("the silent first load posts no message", messages.isEmpty());

        // the next page: the text card (not shown) and the last video
        viewModel.loadNextPage();
        // The second page holds the text card and Video 3. Only the video is appended, so the list
        // grows from 2 to 3.
        awaitUntil(() -> shown.size() == 3);
        assertEquals("Video 3", shown.get(2).getTitle());
        // The follow-up request starts from date 3000, the key of the first page's last item, and
        // asks for num 2.
        assertEquals("3000", server.http.requests.get(1).query.get("date"));
        assertEquals("2", server.http.requests.get(1).query.get("num"));
        assertEquals("加载更多完成", messages.get(messages.size() - 1));

        // The second page came without a next-page URL: no request, only the message.
        int requests = server.http.requests.size();
        viewModel.loadNextPage();
        // No request is made, so one idle of the main looper is enough to deliver the message.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("没有更多内容", messages.get(messages.size() - 1));
        assertEquals(requests, server.http.requests.size());
        assertEquals(3, shown.size());
    }

    @Test
    public void refreshSucceedsThenFailureKeepsListAndSaysWhy() throws Exception {
        // A refresh posts a progress message first and the success message later.
        viewModel.loadFeeds(false);
        awaitUntil(() -> messages.contains("刷新成功"));
        assertEquals("正在刷新...", messages.get(0));
        assertFalse(viewModel.getLoading().get());

        // Stopping the server makes the next refresh fail. The list keeps its two items and
        // loading is reset.
        server.stop();
        viewModel.loadFeeds(false);
        awaitUntil(() -> messages.get(messages.size() - 1).startsWith("刷新失败："));
        assertEquals(2, shown.size());
        assertFalse(viewModel.getLoading().get());
    }

    /**
     * Sets a private static field of FeedRepository by reflection; name must match the declared
     * field.
     */
    private static void setStatic(String name, Object value) throws Exception {
        Field field = FeedRepository.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * Same polling as in the Feeds tab test: up to 500 rounds of 10 ms with the main looper idled,
     * then a final assertion.
     */
    private static void awaitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("condition not reached", condition.getAsBoolean());
    }
}
