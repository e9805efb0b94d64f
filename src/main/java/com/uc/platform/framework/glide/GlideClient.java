/*
 * Configures Glide through an annotated AppGlideModule: network images load through one shared
 * OkHttp client, and caches are sized from Glide's own memory calculator. The client's interceptor
 * wraps every response body in a ProgressResponseBody tagged with the request URL and the shared
 * progressListener, so download progress is reported per image address. registerComponents
 * installs that client for GlideUrl to InputStream loading, and applyOptions sets the memory
 * cache, bitmap pool, internal disk cache and log level.
 */
package com.uc.platform.framework.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.AppGlideModule;
import com.uc.platform.framework.glide.widget.progress.ProgressResponseBody;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.jetbrains.annotations.NotNull;

@GlideModule
public final class GlideClient extends AppGlideModule {

    /**
     * Built once when the class loads and reused by every loader the factory creates.
     */
    private static final OkHttpClient okHttpClient =
            new OkHttpClient.Builder()
                    .addInterceptor(
                            new Interceptor() {
                                @Override
                                public final @NotNull Response intercept(@NotNull Interceptor.Chain chain) throws IOException {
                                    // The request is kept so its URL can label the progress of the
                                    // body being read.
                                    Request request =
                                            chain.request();
                                    // Only the body is swapped; newBuilder carries over status and
                                    // headers from the original response.
                                    Response response =
                                            chain.proceed(request);
                                    // 用带进度回调的响应体包装原响应
                                    return response.newBuilder()
                                            .body(
                                                    new ProgressResponseBody(
                                                            request.url().toString(), response.body(), progressListener))
                                            .build();
                                }
                            })
                    .build();

    /**
     * One listener instance is shared by every wrapped response body.
     */
    static final ProgressResponseBody.ProgressListener progressListener =
            new ProgressResponseBody.ProgressListener() {
            };

    @Override
    public final void registerComponents(@NonNull Context context,
                        @NonNull Glide glide, @NonNull Registry registry) {
        // replace rather than append drops Glide's default loaders for this model and data pair,
        // so every GlideUrl to InputStream load goes through OkHttp.
        registry.replace(GlideUrl.class, InputStream.class,
                new OkHttpUrlLoader.Factory(okHttpClient));
    }

    @Override
    public final void applyOptions(@NonNull Context context,
                        @NonNull GlideBuilder builder) {
        // The default calculator derives sizes from the device's memory and screen; both in-memory
        // caches take them unchanged.
        MemorySizeCalculator.Builder defaultBuilder = new MemorySizeCalculator.Builder(context);
        MemorySizeCalculator calculator = defaultBuilder.build();
        builder.setMemoryCache(new LruResourceCache(calculator.getMemoryCacheSize()));
        builder.setBitmapPool(new LruBitmapPool(calculator.getBitmapPoolSize()));
        // The disk cache lives in the app's internal cache directory at the factory's default
        // size.
        builder.setDiskCache(new InternalCacheDiskCacheFactory(context));
        builder.setLogLevel(3);
    }
}
