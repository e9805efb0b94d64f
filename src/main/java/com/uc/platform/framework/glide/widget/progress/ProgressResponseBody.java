/*
 * OkHttp response body that forwards content length and media type to a wrapped body and serves
 * its bytes through a ProgressSource, which counts them. ProgressSource reads the listener field,
 * and a non-null listener turns on progress posts to the shared main-thread handler.
 */
package com.uc.platform.framework.glide.widget.progress;

import android.os.Handler;
import android.os.Looper;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.BufferedSource;
import okio.Okio;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ProgressResponseBody extends ResponseBody {
    String url;
    ProgressListener listener;
    private ResponseBody delegate;
    private BufferedSource bufferedSource;
    /**
     * Static and bound to the main looper, so every instance posts to the UI thread.
     */
    final static Handler handler = new Handler(Looper.getMainLooper());

    public ProgressResponseBody(String url, ResponseBody delegate, ProgressListener listener) {
        this.url = url;
        this.delegate = delegate;
        this.listener = listener;
    }

    @Override
    public final long contentLength() {
        return delegate.contentLength();
    }

    @Nullable
    @Override
    public final MediaType contentType() {
        return delegate.contentType();
    }

    @NotNull
    @Override
    public final BufferedSource source() {
        // Built once and cached, so repeated source() calls share one ProgressSource and its
        // running byte total.
        if (bufferedSource == null) {
            BufferedSource source = delegate.source();
            bufferedSource = Okio.buffer(new ProgressSource(this, source));
        }
        return bufferedSource;
    }

    public interface ProgressListener {}

}
