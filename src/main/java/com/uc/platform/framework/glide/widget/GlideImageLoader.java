/*
 * Keeps a weak handle on an ImageView and, when built, prepares a Drawable request builder from
 * the request manager Glide returns for that view's context.
 */
package com.uc.platform.framework.glide.widget;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.uc.platform.framework.glide.GlideRequestBuilder;
import com.uc.platform.framework.glide.GlideRequestManager;

import java.lang.ref.WeakReference;

public final class GlideImageLoader {
    private WeakReference<ImageView> viewRef;
    private GlideRequestBuilder<Drawable> requestBuilder;

    GlideImageLoader(ImageView view) {
        viewRef = new WeakReference<>(view);
        // The context comes through the weak reference; if it is already cleared, null is passed
        // to Glide.with.
        requestBuilder = ((GlideRequestManager) Glide.with(getImageView() != null ? getImageView().getContext() : null)).asDrawable();
    }

    private ImageView getImageView() {
        return viewRef != null ? viewRef.get() : null;
    }
}
