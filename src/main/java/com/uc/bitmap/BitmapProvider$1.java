package com.uc.bitmap;

import com.uc.album.data.bean.ImageRequest;

/**
 * Runs a blocking getBitmap on whichever thread executes it and hands the result to the callback
 * there.
 */
final class BitmapProvider$1 implements Runnable {
    final BitmapProvider this$0;
    final AlbumImageLoader.Callback2 val$callback;
    final ImageRequest val$imageRequest;

    BitmapProvider$1(BitmapProvider provider, AlbumImageLoader.Callback2 callback, ImageRequest imageRequest) {
        this.this$0 = provider;
        this.val$callback = callback;
        this.val$imageRequest = imageRequest;
    }

    @Override
    public final void run() {
        long currentTimeMillis = System.currentTimeMillis();
        // The callback may receive null when loading fails.
        this.val$callback.onBitmapLoaded(this.this$0.getBitmap(this.val$imageRequest));
        if (this.this$0.debugEnabled) {
            new StringBuilder("thumb bitmap cost: ").append(System.currentTimeMillis() - currentTimeMillis);
        }
    }
}
