/*
 * Declares the image loading operations and the callback through which a loaded bitmap, or null on
 * failure in GlideImageLoader, is returned.
 */
package com.uc.bitmap;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.FileInputStream;
import java.util.Map;

public interface ImageLoader {

    void loadFromUrl(String url, int width, int height, Callback callback, Context context,
                     final Map<String, String> headers);

    void loadFromUri(String url, int width, int height, Callback callback, Context context);

    void loadFromStream(FileInputStream stream, int width, int height, Callback callback, Context context);

    /**
     * In GlideImageLoader, type 1 keeps orientation on the request and any other type ignores it.
     */
    void enqueue(int id, int type, String url, int width, int height, Callback callback, Context context, int orientation);

    void destroy();

    // image load callback
    interface Callback {
        void onBitmapLoaded(Bitmap bitmap);
    }

}
