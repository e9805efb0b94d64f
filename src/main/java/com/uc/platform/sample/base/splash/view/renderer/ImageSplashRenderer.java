/*
 * Shows SplashData.resPath in a single ImageView through Glide. createView builds the view on its
 * first call and returns that same view on later calls. bind loads into that cached view, so
 * createView must run before bind.
 */
package com.uc.platform.sample.base.splash.view.renderer;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;


import com.bumptech.glide.Glide;
import com.uc.platform.sample.base.splash.model.SplashData;
import com.uc.platform.sample.base.splash.view.SplashRenderer;

public final class ImageSplashRenderer implements SplashRenderer {

    private ImageView imageView;

    @Override
    public final void bind(SplashData data) {
        // Glide.with(View) scopes the load to the fragment or activity that shows the view.
        Glide.with(this.imageView)
                .load(data.resPath)
                .into(this.imageView);
    }

    @Override
    public final View createView(Context context) {
        if (imageView == null) {
            imageView = new ImageView(context);
        }
        return imageView;
    }
}
