package com.uc.platform.sample;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.io.InputStream;

/** Keeps Glide off the network: the screens load some images from fixed remote URLs. */
public final class LocalImages {

    public static void keepGlideOffline(Context context) {
        Glide.get(context).getRegistry().replace(GlideUrl.class, InputStream.class, new NoNetwork());
    }

    /** Has no loader for any URL, so each load fails at once without a connection. */
    static final class NoNetwork implements ModelLoaderFactory<GlideUrl, InputStream> {
        @Override
        public ModelLoader<GlideUrl, InputStream> build(MultiModelLoaderFactory factory) {
            return new ModelLoader<GlideUrl, InputStream>() {
                @Override
                public LoadData<InputStream> buildLoadData(GlideUrl model, int width, int height, Options options) {
                    return null;
                }

                @Override
                public boolean handles(GlideUrl model) {
                    return true;
                }
            };
        }

        @Override
        public void teardown() {
        }
    }
}
