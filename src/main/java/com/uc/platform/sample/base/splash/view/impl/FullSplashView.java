/*
 * Full-screen splash: the renderer's view is centered in a FrameLayout and is itself the click
 * target that forwards to handleClick. With a renderer that creates no view, getView returns the
 * empty container, which still attaches and counts down but has nothing to tap.
 */
package com.uc.platform.sample.base.splash.view.impl;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.uc.platform.sample.base.splash.SplashLog;
import com.uc.platform.sample.base.splash.model.SplashData;
import com.uc.platform.sample.base.splash.view.SplashRenderer;

public final class FullSplashView extends AbstractSplashView {

    private FrameLayout container;

    public FullSplashView(Context context, SplashData data, Listener listener) {
        super(context, data, listener);
        this.container = new FrameLayout(getContext());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -1);
        layoutParams.gravity = 17;

        // getRenderer caches its result, so load later binds into this same view.
        SplashRenderer renderer = getRenderer();
        View view = renderer.createView(context);
        // The click handler and the view are attached only when view is not null.
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View v) {
                    SplashLog.i("FullSplashView", "onClick");
                    handleClick();
                }
            });
            container.addView(view, layoutParams);
        }
    }

    public final View getView() {
        return this.container;
    }
}
