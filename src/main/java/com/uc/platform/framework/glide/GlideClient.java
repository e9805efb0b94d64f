package com.uc.platform.framework.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.e_2;
import com.bumptech.glide.f;
import com.bumptech.glide.load.b.g;
import com.bumptech.glide.load.engine.a.h;
import com.bumptech.glide.load.engine.a.j;
import com.bumptech.glide.load.engine.bitmap_recycle.k;
import com.uc.platform.framework.glide.widget.progress.ProgressResponseBody;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.aa;
import okhttp3.ac;
import okhttp3.ae;
import okhttp3.x;

import org.jetbrains.annotations.NotNull;

/**
 * Glide module that wires in the OkHttp integration's loader factory and sets the builder fields
 * below.
 */
@GlideModule
public final class GlideClient extends com.bumptech.glide.c.a_2 {

    /**
     * Wraps every response body so download progress goes to progressListener, tagged with the
     * request URL string.
     */
    private static final aa okHttpClient =
            new aa.a_2()
                    .a(
                            new x() {
                                @Override
                                public final @NotNull ae a(@NotNull x.a_2 chain) throws IOException {
                                    ac request =
                                            chain.request();
                                    ae response =
                                            chain.d(request);
                                    // 用带进度回调的响应体包装原响应
                                    return response.Ep()
                                            .a(
                                                    new ProgressResponseBody(
                                                            request.Em().toString(), progressListener))
                                            .Er();
                                }
                            })
                    .Eh();

    static final ProgressResponseBody.ProgressListener progressListener =
            new ProgressResponseBody.ProgressListener() {
            };

    @Override
    public final void a(@NonNull Context context,
                        @NonNull e_2 glide, @NonNull Registry registry) {
        // Replaces the loader for this model and InputStream pair with the OkHttp integration's
        // factory.
        registry.a(g.class, InputStream.class,
                new com.bumptech.glide.integration.okhttp3.c.a_2());
    }

    @Override
    public final void a(@NonNull Context context,
                        @NonNull f builder) {
        j.a_2 defaultBuilder = new j.a_2(context)
                .hn()
                .ho();
        j calculator = defaultBuilder.hp();
        builder.Gx = new h(calculator.Nk);
        builder.Gw = new k(calculator.Nj);
        builder.GK = new com.bumptech.glide.load.engine.a.f(context);
        // 3 equals android.util.Log.DEBUG.
        builder.logLevel = 3;
    }
}
