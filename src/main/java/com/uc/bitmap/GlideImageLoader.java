/*
 * Loads bitmaps through Glide from a url with optional request headers, from the file path inside
 * a uri, or from the bytes of a file stream, and also queues decode requests onto worker handlers
 * of a lazily created BitmapProvider. Each Glide load is center-cropped, optionally resized to the
 * given width and height, and delivered through a BitmapTarget. The target hands the bitmap to the
 * caller's callback, after converting it to ARGB_8888 when its config is neither ARGB_8888 nor
 * RGB_565. Every failure path, whether a thrown exception or a Glide load failure, reports null to
 * the callback. The callback must also be an ImageTexture.FrameListener, because each target
 * registers itself on it as the decoder target.
 */
package com.uc.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.Headers;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.uc.texture.ImageTexture;
import com.uc.texture.settings.AppSettings;
import com.uc.texture.image.request.ImageBean;
import com.uc.texture.image.request.ImageRequest;
import com.uc.texture.image.request.PlainImageRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.Map;

/**
 * glide image load...
 */
public final class GlideImageLoader implements ImageLoader {
    /**
     * Created by the first enqueue call with that call's context and reused afterwards; destroy
     * only clears a cache once it exists.
     */
    private BitmapProvider dispatcher;

    public GlideImageLoader() {
    }

    @Override
    public final void loadFromUrl(String url, int width, int height, Callback callback, Context context, final Map<String, String> headers) {
        try {
            // The Headers object returns the caller's map itself when Glide asks for it, so the
            // GlideUrl is built even when headers is null but then goes unused; a url that
            // GlideUrl rejects throws here and ends in the catch below.
            Object gurl = new GlideUrl(url,
                    new Headers() {
                        @Override
                        public final Map<String, String> getHeaders() {
                            return headers;
                        }
                    });
            // Without headers the plain url string is loaded.
            if (width > 0 && height > 0) {
                // Both sizes positive: the bitmap is scaled and center-cropped to exactly width by
                // height, e.g. a 400 by 400 source asked for 200 by 100 is scaled to 200 by 200
                // and its centre 200 by 100 area is kept.
                Glide.with(context).asBitmap()
                        .load(headers == null ? url : gurl).centerCrop().encodeFormat(Bitmap.CompressFormat.JPEG).override(width, height)
                        .into(new BitmapTarget(callback, url));
            } else {
                // A zero or negative size on either side skips override, so the target's own size
                // is used instead.
                Glide.with(context).asBitmap()
                        .load(headers == null ? url : gurl).centerCrop().encodeFormat(Bitmap.CompressFormat.JPEG)
                        .into(new BitmapTarget(callback, url));
            }
        } catch (Exception e) {
            // Exceptions thrown while building the request, including a callback that is not an
            // ImageTexture.FrameListener, are reported to the callback as a null bitmap.
            e.printStackTrace();
            if (callback != null) {
                callback.onBitmapLoaded(null);
            }
        }
    }

    @Override
    public final void loadFromUri(String uri, int width, int height, Callback callback, Context context) {
        try {
            String path = Uri.parse(uri).getPath();
            if (width > 0 && height > 0) {
                Glide.with(context).asBitmap().load(new File(path))
                        .encodeFormat(Bitmap.CompressFormat.JPEG).centerCrop().override(width, height).into(new BitmapTarget(callback, path));
            } else {
                Glide.with(context).asBitmap().load(new File(path)).centerCrop()
                        .encodeFormat(Bitmap.CompressFormat.JPEG).into(new BitmapTarget(callback, path));
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onBitmapLoaded(null);
            }
        }
    }

    @Override
    public final void loadFromStream(FileInputStream inputStream, int width, int height, Callback callback, Context context) {

        try {
            // The whole stream is copied into memory in 1024-byte chunks before Glide sees it, so
            // a large file costs its full size in heap.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] bt = new byte[1024];
            int len;
            while (((len = inputStream.read(bt)) != -1)) {
                out.write(bt, 0, len);
            }
            byte[] bytes = out.toByteArray();
            // The stream is closed here on success and again in the catch on failure.
            inputStream.close();
            out.flush();
            if (width > 0 && height > 0) {
                // Byte loads have no url, so the target is labelled with an empty string.
                Glide.with(context).asBitmap().load(bytes)
                        .centerCrop().override(width, height)
                        .encodeFormat(Bitmap.CompressFormat.JPEG)
                        .into(new BitmapTarget(callback, ""));
            } else {
                Glide.with(context).asBitmap().load(bytes)
                        .centerCrop().encodeFormat(Bitmap.CompressFormat.JPEG)
                        .into(new BitmapTarget(callback, ""));
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                // A failing close is ignored so that the callback is still notified.
                inputStream.close();
            } catch (Exception ignored) {
            }
            if (callback != null) {
                callback.onBitmapLoaded(null);
            }
        }
    }

    @Override
    public final void enqueue(int id, int type, String url, int width, int height, Callback callback, Context context, int orientation) {
        // Only the first caller's context creates the provider; contexts passed later are not used
        // for it.
        if (dispatcher == null) dispatcher = new BitmapProvider(context);
        ImageRequest request;
        // Type 1 builds an ImageBean that carries the orientation; any other type builds a
        // PlainImageRequest and the orientation is dropped.
        if (type == 1) {
            request = new ImageBean();
            ((ImageBean) request).orientation = orientation;
        } else {
            request = new PlainImageRequest();
        }
        request.id = id;
        request.path = url;
        request.width = width;
        request.height = height;
        // Post the request to a randomly chosen worker handler.
        BitmapProvider provider = dispatcher;
        // threadCount must be positive or Random.nextInt throws; the index falls in 0 to
        // threadCount - 1.
        int index = provider.random.nextInt(provider.threadCount);
        // Posting only queues the task on that handler, so the decode runs after enqueue has
        // returned.
        provider.handlers.valueAt(index).post(provider.new DecodeTask(callback, request));
    }

    @Override
    public final void destroy() {
        // Only Universal Image Loader's memory cache is cleared, and only after enqueue has
        // created the provider and that loader is initialised; Glide's caches are not touched.
        if (dispatcher != null && com.nostra13.universalimageloader.core.ImageLoader.getInstance().isInited()) {
            com.nostra13.universalimageloader.core.ImageLoader universalImageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
            universalImageLoader.clearMemoryCache();
        }
    }

    public final class BitmapTarget extends CustomTarget<Bitmap> {
        /**
         * Load start time in milliseconds, zero until onLoadStarted runs.
         */
        long start = 0L;
        private Callback callback;
        /**
         * Source label used only in the debug text; it is empty for stream loads.
         */
        String mUrl;

        /**
         * Registers this target on the callback as its decoder target, so the callback must be an
         * ImageTexture.FrameListener or the cast throws.
         */
        public BitmapTarget(Callback callback, String url) {
            this.callback = callback;
            mUrl = url;
            ((ImageTexture.FrameListener) this.callback).decoderTarget = this;
        }

        @Override
        public final void onStart() {
            super.onStart();
        }

        @Override
        public final void onLoadStarted(@Nullable Drawable placeholder) {
            // Marks the start time that the load cost in onResourceReady is measured from.
            start = System.currentTimeMillis();
            super.onLoadStarted(placeholder);
        }

        /**
         * Clearing the load sends nothing to the callback.
         */
        @Override
        public final void onLoadCleared(@Nullable Drawable placeholder) {
        }

        @Override
        public final void onLoadFailed(@Nullable Drawable errorDrawable) {
            // Glide failures are reported the same way as thrown exceptions, with a null bitmap.
            callback.onBitmapLoaded(null);
        }

        @Override
        public final void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
            Bitmap out = resource;
            if (AppSettings.getInstance().debug && out != null) {
                StringBuilder builder;
                builder = new StringBuilder("width: ");
                builder.append(out.getWidth());
                builder.append(" height: ");
                builder.append(out.getHeight());
                builder.append(mUrl);
                builder.append(" : load bitmap cost: ");
                builder.append(System.currentTimeMillis() - start);
            }
            // Redraw bitmaps of any other config into an ARGB_8888 copy.
            if (out != null && out.getConfig() != Bitmap.Config.ARGB_8888 && out.getConfig() != Bitmap.Config.RGB_565) {
                if (AppSettings.getInstance().debug && out != null) {
                    StringBuilder builder;
                    builder = new StringBuilder(" format: ");
                    builder.append(out.getConfig().toString());
                }
                // Example: a 100 by 50 ALPHA_8 bitmap becomes a new 100 by 50 ARGB_8888 bitmap;
                // the equal source and destination rectangles make the draw an unscaled one-to-one
                // copy.
                Bitmap bitmap = Bitmap.createBitmap(out.getWidth(), out.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                Paint paint = new Paint();
                paint.setAntiAlias(true);
                Rect re = new Rect(0, 0, out.getWidth(), out.getHeight());
                canvas.drawBitmap(out, re, re, paint);
                out = bitmap;
            }
            // The callback receives either Glide's bitmap or the converted copy.
            callback.onBitmapLoaded(out);
        }

    }
}
