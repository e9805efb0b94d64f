/*
 * Full-screen splash screen host. onCreate makes the window immersive, builds SplashData from the
 * launching intent's extras (or DefaultSplashData when there are none), chooses a half or full
 * view from its style, loads it and attaches it to a white FrameLayout that becomes the content
 * view. The view reports back through onLoaded, onClick and onFinish. Each of these posts a
 * "splash_state" event carrying the data bundle plus a numeric state. onFinish also posts
 * "splash_finished" and closes the activity.
 */
package com.uc.platform.sample.base.splash;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.uc.platform.framework.event.EventBus;
import com.uc.platform.sample.base.splash.view.SplashView;
import com.uc.platform.sample.base.splash.view.impl.AbstractSplashView;
import com.uc.platform.sample.base.splash.view.impl.FullSplashView;
import com.uc.platform.sample.base.splash.view.impl.HalfSplashView;
import com.uc.platform.sample.base.splash.model.DefaultSplashData;
import com.uc.platform.sample.base.splash.model.SplashData;

public class SplashActivity extends AppCompatActivity implements AbstractSplashView.Listener {

  private static final String TAG = "SplashActivity";

  private FrameLayout container;
  private SplashData splashData;
  private SplashView splashView;

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    // Window features must be requested before any content is added, so this precedes
    // super.onCreate and setContentView.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    super.onCreate(savedInstanceState);

    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN);
    WindowManager.LayoutParams params = getWindow().getAttributes();
    if (Build.VERSION.SDK_INT
        >= Build.VERSION_CODES.P) {
      // From API 28, this lets the layout extend into a display cutout along the short edges.
      params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
    }
    getWindow().setAttributes(params);

    hideSystemUi();

    splashData = new DefaultSplashData();
    // Any non-empty extras are treated as a full SplashData bundle, so they must carry splash_type
    // and splash_style constant names for the valueOf calls in SplashData(Bundle).
    if (getIntent() != null && getIntent().getExtras() != null &&
        !getIntent().getExtras().isEmpty()) {
      splashData = new SplashData(getIntent().getExtras());
    }

    SplashLog.i(TAG, "onCreate start");
    container = new FrameLayout(this);
    container.setBackgroundColor(Color.WHITE);
    // HALF builds a HalfSplashView and FULL builds a FullSplashView, each given this activity as
    // its Listener.
    if (splashData.style.ordinal() == SplashStyle.HALF.ordinal()) {
      splashView = new HalfSplashView(this, splashData, this);
    } else if (splashData.style.ordinal() == SplashStyle.FULL.ordinal()) {
      splashView = new FullSplashView(this, splashData, this);
    }
    // The view is loaded, then placed into the container, and only then does the container become
    // the content view.
    splashView.load();
    splashView.attach(container);
    setContentView(container);
  }

  /**
   * From API 19, this hides the status and navigation bars. The sticky immersive flag makes bars
   * swiped in by the user hide again on their own.
   */
  private void hideSystemUi() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      getWindow().getDecorView()
          .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
              | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
              | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
              | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
              | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
              | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }
  }

  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);
    // The flags are reapplied every time focus returns, so the bars are hidden again after
    // something else, such as a dialog, took focus.
    if (hasFocus) {
      hideSystemUi();
    }
  }

  /**
   * Back is swallowed without calling super, so the splash ends only through onFinish.
   */
  @Override
  public void onBackPressed() {
    SplashLog.i(TAG, "onBackPressed");
  }

  /**
   * Two separate bundles go out, because getBundle builds a new one per call. The
   * "splash_finished" bundle has no key_state, while the later "splash_state" bundle has state 1.
   */
  @Override
  public final void onFinish(SplashData splashData) {
    SplashLog.i(TAG, "onAutoComplete");
    EventBus.Holder.INSTANCE.postWithData("splash_finished", splashData.getBundle());
    finish();
    notifySplashState(splashData, 1);
  }

  @Override
  public final void onLoaded(SplashData splashData) {
    SplashLog.i(TAG, "onSplashDataLoad");
    notifySplashState(splashData, 2);
  }

  @Override
  public final void onClick(SplashData splashData) {
    SplashLog.i(TAG, "onSplashViewClick");
    notifySplashState(splashData, 3);
  }

  /**
   * State codes used here are 1 for finish, 2 for loaded and 3 for click. Adding key_state cannot
   * leak into other posted bundles, because getBundle returns a fresh Bundle.
   */
  private static void notifySplashState(SplashData splashData, int state) {
    Bundle stateBundle = splashData.getBundle();
    stateBundle.putInt("key_state", state);
    EventBus.Holder.INSTANCE.postWithData("splash_state", stateBundle);
  }
}
