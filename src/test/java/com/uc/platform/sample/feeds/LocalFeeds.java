package com.uc.platform.sample.feeds;

import android.os.Handler;
import android.os.Looper;

import com.uc.platform.sample.feeds.data.repository.FeedRepository;
import com.uc.platform.sample.feeds.data.repository.local.FeedsDatabase;
import com.uc.platform.sample.feeds.data.repository.remote.FeedsService;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import localserver.feeds.FeedsServer;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Points the Feeds tab at a local feed server that holds two videos. The repository is a
 * process-wide singleton that keeps the first service it is given; it is seeded here with one whose
 * callbacks come on the main thread, as Retrofit delivers them on a device (on the JVM Retrofit uses
 * its own threads).
 */
public final class LocalFeeds {

    public static FeedsServer start() throws Exception {
        FeedsServer server = new FeedsServer();
        server.publish(2000, video(1));
        server.publish(1000, video(2));
        System.setProperty("feeds.base.url", server.baseUrl());
        Handler main = new Handler(Looper.getMainLooper());
        FeedsService service = new Retrofit.Builder().baseUrl(server.baseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(main::post)
                .build().create(FeedsService.class);
        setStatic("instance", null);
        setStatic("nextPageId", null);
        FeedRepository.Companion.getInstance(
                FeedsDatabase.getInstance(RuntimeEnvironment.getApplication()).getFeedCardDao(), service);
        return server;
    }

    /** Video n: "Video n" of category "Catn", 60 + n seconds long. */
    public static String video(int n) {
        return "{\"type\":\"video\",\"data\":{\"id\":" + n + ",\"title\":\"Video " + n + "\",\"category\":\"Cat" + n
                + "\",\"duration\":" + (60 + n) + ",\"author\":{\"icon\":\"\"},\"cover\":{\"feed\":\"\"}}}";
    }

    private static void setStatic(String name, Object value) throws Exception {
        Field field = FeedRepository.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
