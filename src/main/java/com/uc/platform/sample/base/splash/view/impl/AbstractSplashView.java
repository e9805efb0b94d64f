/*
 * Base for splash screens that take one SplashData, pick a renderer for its type, show the
 * rendered view and count down the data's duration. Subclass constructors build their layout from
 * getRenderer().createView. attach adds the resulting view to a container, and load binds the
 * data, starts the timer and reports onLoaded. The countdown updates skipText each second and
 * reports onFinish at the end, while clicks that subclasses route to handleClick report onClick.
 * All three reports reach the Listener through ThreadUtils2.post with TYPE_UI.
 */
package com.uc.platform.sample.base.splash.view.impl;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.uc.platform.sample.base.splash.SplashLog;
import com.uc.platform.sample.base.splash.SplashType;
import com.uc.platform.sample.base.splash.model.SplashData;
import com.uc.platform.sample.base.splash.view.SplashRenderer;
import com.uc.platform.sample.base.splash.view.SplashView;
import com.uc.platform.sample.base.splash.view.renderer.EmptySplashRenderer;
import com.uc.platform.sample.base.splash.view.renderer.ImageSplashRenderer;
import com.uc.util.base.handler.ThreadUtils2;

public abstract class AbstractSplashView implements SplashView {

    /**
     * Optional countdown label; onTick leaves the text alone while it is null.
     */
    TextView skipText;
    SplashData data;
    private Context mContext;
    private SplashRenderer renderer;
    Listener listener;
    /**
     * Built in the constructor but started only by load, so the countdown begins when the data is
     * bound rather than when the view is created.
     */
    private CountDownTimer timer;

    /**
     * Click entry point for subclasses; a null listener drops the click.
     */
    final void handleClick() {
        SplashLog.i("AbstraceSplashView", "handleSplashViewClick");
        if (listener != null) {
            ThreadUtils2.post(ThreadUtils2.TYPE_UI, new Runnable() {
                @Override
                public final void run() {
                    listener.onClick(data);
                }
            }, null, 0);
        }
    }

    public AbstractSplashView(Context context, SplashData data, Listener listener) {
        SplashLog.i("AbstraceSplashView", "Create");
        this.data = data;
        this.mContext = context;
        this.listener = listener;
        // Runs duration + 1 seconds with a tick every second. For duration 3 the timer lasts 4000
        // ms, and a tick with about 3999 ms left shows 3, so the label starts at the duration.
        // data must be non-null here.
        this.timer = new CountDownTimer((data.duration + 1) * 1000L, 1000) {
            public final void onFinish() {
                SplashLog.i("AbstraceSplashView", "onFinish");
                if (AbstractSplashView.this.listener != null) {
                    ThreadUtils2.post(ThreadUtils2.TYPE_UI, new Runnable() {
                        public final void run() {
                            AbstractSplashView.this.listener.onFinish(AbstractSplashView.this.data);
                        }
                    }, null, 0);
                }

            }
            public final void onTick(long millisUntilFinished) {
                long remainSecondes = (millisUntilFinished / 1000L);
                SplashLog.i("AbstraceSplashView", "onTick:" + remainSecondes);
                if (skipText != null) {
                    skipText.setText(String.format("跳过 %s", remainSecondes));
                }
            }
        };
    }
    public final void load() {
        SplashLog.i("AbstraceSplashView", "load: SplashData{%s}", data.toString());
        getRenderer().bind(this.data);
        if (this.timer != null) {
            this.timer.start();
        }
        if (this.listener != null) {
            ThreadUtils2.post(ThreadUtils2.TYPE_UI, new Runnable() {
                public final void run() {
                    listener.onLoaded(data);
                }
            }, null, 0);
        }
    }

    public final void attach(FrameLayout container) {
        SplashLog.i("AbstraceSplashView", "attach");
        container.addView(getView(), new FrameLayout.LayoutParams(-1, -1));
    }

    public abstract View getView();

    /**
     * Picks the renderer once and caches it, so the createView call in a subclass constructor and
     * the bind call in load reach the same instance. Types other than IMAGE get
     * EmptySplashRenderer.
     */
    public final SplashRenderer getRenderer() {
        if (this.renderer != null) {
            return this.renderer;
        } else if (this.data.type.ordinal() == SplashType.IMAGE.ordinal()) {
            this.renderer = new ImageSplashRenderer();
            return this.renderer;
        } else {
            this.renderer = new EmptySplashRenderer();
            return this.renderer;
        }
    }

    public final Context getContext() {
        return this.mContext;
    }

    /**
     * 启动屏显示过程中的事件监听
     */
    public interface Listener {
        void onClick(SplashData data);
        void onFinish(SplashData data);
        void onLoaded(SplashData data);
    }
}
