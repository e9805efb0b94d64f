/*
 * Hosts a full-screen web page that loads the authentication URL passed in the intent's "url"
 * extra. onCreate wires view, presenter and both clients together, and the presenter takes its
 * callback from AccountAuthCallbackHolder, so that must be set before the activity starts. An
 * empty URL finishes the activity right away. A Handler hides the system bars: mHideRunnable
 * clears mVisible and posts showSystemUiRunnable after a delay, and onDestroy removes both.
 */
package com.uc.account.sdk.core.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.uc.account.sdk.ResourceIds;

/**
 * 通过该Activity封装Presenter和View，加载认证url。
 *
 */
public class AccountAuthActivity extends Activity{
    private static final String                       INTENT_EXTRA_NAME_URL = "url";
    private              AccountAuthWebViewClient     webViewClient;
    private              AccountAuthChromeClient      chromeClient;
    private              AccountAuthView              view;
    private              AccountAuthPresenter         presenter;
    /**
     * 将页面加载的url 放至此处。
     */
    private              String                       mUrl;
  FrameLayout contentView;
    final Handler         handler           = new Handler();
    final boolean         AUTO_HIDE         = true;
    /**
     * 3000 ms is the delay before re-hiding after a touch; 300 ms is the gap between clearing
     * mVisible and applying the flags.
     */
    final int             AUTO_HIDE_DELAY_MILLIS = 3000;
    final int             UI_ANIMATION_DELAY= 300;
    boolean                    mVisible;
    /**
     * Despite its name, this applies fullscreen, hide-navigation and immersive-sticky flags, so it
     * hides the system bars.
     */
    final Runnable showSystemUiRunnable = new Runnable() {
        @SuppressLint("InlinedApi")
        @Override
        public final void run() {
            contentView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    };
    private final Runnable mHideRunnable = new Runnable() {
        @Override
        public final void run() {
            mVisible = false;
            // mVisible turns false at once, and the flags are applied 300 ms later.
            handler.postDelayed(showSystemUiRunnable, UI_ANIMATION_DELAY);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.Layout.activity_account_auth);

        contentView = (FrameLayout) this.findViewById(ResourceIds.Id.content_view);

        Intent intent = this.getIntent();
        if (intent != null && intent.getExtras() != null) {
            mUrl = this.getIntent().getExtras().getString(INTENT_EXTRA_NAME_URL);
        }

        view = new AccountAuthWebView(this);
        // Reads the static callback once, so a later change to the holder does not reach this
        // presenter.
        presenter = new AccountAuthWebPresenter(view, AccountAuthCallbackHolder.callback);
        webViewClient = new AccountAuthWebViewClient(presenter, view);
        chromeClient = new AccountAuthChromeClient(presenter, view);

        view.setPresenter(presenter);
        view.setViewHolder(this);
        view.setWebViewClient(webViewClient);
        view.setWebChromeCLient(chromeClient);

        FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        fl.gravity = Gravity.CENTER;

        // The view is added before the URL check, so an empty URL still builds the web view before
        // finishing.
        contentView.addView(view.asView(), fl);

        if (TextUtils.isEmpty(mUrl)) {
            finish();
            return;
        }
        view.loadUrl(mUrl);
        mVisible = true;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Trigger the initial hide() shortly after the activity has been
        // created.
        scheduleHide(100);
    }

    private final View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public final boolean onTouch(View v, MotionEvent motionEvent) {
            if (AUTO_HIDE) {
                scheduleHide(AUTO_HIDE_DELAY_MILLIS);
            }
            return false;
        }
    };

    final void scheduleHide(int delayMillis) {
        // Removing first keeps at most one hide pending, so repeated calls restart the delay and
        // do not queue extra hides.
        handler.removeCallbacks(mHideRunnable);
        handler.postDelayed(mHideRunnable, delayMillis);
    }

    @Override
    public void finish() {
        // Drops the activity's references before finishing; the WebView itself is destroyed by
        // AccountAuthWebView.destroy.
        chromeClient = null;
        webViewClient = null;
        view = null;
        presenter = null;
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Removes both pending runnables so neither one touches contentView after destruction.
        handler.removeCallbacks(mHideRunnable);
        handler.removeCallbacks(showSystemUiRunnable);
        super.onDestroy();
    }
}
