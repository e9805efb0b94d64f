/*
 * Renderer for splash types other than IMAGE: bind does nothing and createView returns null, so
 * splash views add no content and attach no click handler.
 */
package com.uc.platform.sample.base.splash.view.renderer;

import android.content.Context;
import android.view.View;

import com.uc.platform.sample.base.splash.model.SplashData;
import com.uc.platform.sample.base.splash.view.SplashRenderer;

public final class EmptySplashRenderer implements SplashRenderer<View> {
    @Override
    public final void bind(SplashData data) {

    }

    @Override
    public final View createView(Context context) {
        return null;
    }
}
