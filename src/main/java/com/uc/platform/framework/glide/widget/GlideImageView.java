/*
 * ImageView that creates its own GlideImageLoader during construction and hands it to callers.
 */
package com.uc.platform.framework.glide.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GlideImageView extends ImageView {
    /**
     * Field initializers run after super(...) returns, so the loader sees a view with its context
     * set.
     */
    private GlideImageLoader imageLoader = new GlideImageLoader(this);

    public GlideImageView(Context context, AttributeSet attrs) {
        super(context, attrs, 0, 0);
    }

    public GlideImageLoader getGlideImageLoader() {
        return imageLoader;
    }

}
