/*
 * Splash split vertically on a white background. An image area on top takes all the height left
 * over, and a fixed 140 dp bottom bar shows the app logo. The renderer's view sits in the image
 * area at the position and size given by SplashData, and taps anywhere in that area forward to
 * handleClick.
 */
package com.uc.platform.sample.base.splash.view.impl;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.uapp.bbq.R;
import com.uc.platform.sample.base.splash.SplashLog;
import com.uc.platform.sample.base.splash.model.SplashData;
import com.uc.platform.sample.base.splash.view.SplashRenderer;
import com.uc.platform.sample.util.DimenUtil;

public final class HalfSplashView extends AbstractSplashView {

    private LinearLayout root;
    private FrameLayout imageContainer;
    private FrameLayout bottomContainer;
    private ImageView logoView;

    public HalfSplashView(Context context, SplashData data, Listener listener) {
        super(context, data, listener);

        this.root = new LinearLayout(context);
        this.root.setBackgroundColor(Color.WHITE);
        this.root.setOrientation(LinearLayout.VERTICAL);

        this.imageContainer = new FrameLayout(context);
        SplashRenderer renderer = getRenderer();
        View imageView = renderer.createView(getContext());
        if (imageView != null) {
            // The listener goes on the container, not the image, so taps in the margins around the
            // image also count; it is set only when a view exists.
            this.imageContainer.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View v) {
                    SplashLog.i("HalfSplashView", "onClick");
                    handleClick();
                }
            });
            // Sizes are cast to int, dropping fractions (320.9 becomes 320). A size of exactly 0
            // becomes -1, MATCH_PARENT, so that side fills the area.
            int width = (int) data.width;
            int height = (int) data.height;
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(data.width == 0.0f ? -1 : width,
                    data.height == 0.0f ? -1 : height);
            params.topMargin = (int) data.startY;
            params.leftMargin = (int) data.startX;
            this.imageContainer.addView(imageView, params);
        }

        // Height 0 with weight 1 makes the image area take whatever height the 140 dp bottom bar
        // leaves.
        LinearLayout.LayoutParams lllp = new LinearLayout.LayoutParams(-1, 0);
        lllp.weight = 1.0f;
        this.root.addView(this.imageContainer, lllp);

        // 底部

        this.bottomContainer = new FrameLayout(getContext());
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(-1, DimenUtil.dipToPx(140));
        this.logoView = new ImageView(getContext());

        // logo

        FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams(DimenUtil.dipToPx(138), DimenUtil.dipToPx(70));
        // Margins 16 plus logo 70 plus 20 give 106 dp, which fits inside the 140 dp bar.
        lp1.topMargin = DimenUtil.dipToPx(16);
        lp1.bottomMargin = DimenUtil.dipToPx(20);
        lp1.gravity = Gravity.CENTER;
        this.bottomContainer.addView(this.logoView, lp1);
        Glide.with(context).load(R.drawable.logo).into(this.logoView);

        this.root.addView(this.bottomContainer, layoutParams1);
    }

    public final View getView() {
        return this.root;
    }
}
