/*
 * Routes splash events from the event bus. "init_after_startup" makes SplashDataModel choose and
 * persist the current splash. "show_splash" reads those persisted fields back, falling back to
 * DefaultSplashData when any of the four string fields is empty, and starts SplashActivity with
 * the data as intent extras. "splash_finished" rebuilds SplashData from the event bundle and looks
 * up its source by name in SplashManager. onCreate installs a new SplashDataModel as the shared
 * manager's loader.
 */
package com.uc.platform.sample.base.splash;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.uc.platform.framework.controller.BaseController;
import com.uc.platform.framework.base.lifecycle.ActivityTracker;
import com.uc.platform.framework.util.SpUtils;
import com.uc.platform.sample.base.splash.manager.SplashManager;
import com.uc.platform.sample.base.splash.model.DefaultSplashData;
import com.uc.platform.sample.base.splash.model.SplashData;
import com.uc.platform.sample.base.splash.model.SplashDataModel;

public class SplashController extends BaseController {

  private static final String TAG = "SplashController";

  private SplashDataModel dataModel;

  @Override
  public final void onMessage(String eventId, Bundle data) {
    SplashLog.i(TAG, "onMessage, %s", eventId);
    switch (eventId) {
      case "init_after_startup":
        SplashDataModel.refreshSplashData();
        break;
      case "show_splash":
        // The intent targets the application context, but it is started from the top tracked
        // activity, so it needs no new-task flag.
        Intent splashIntent = new Intent(ActivityTracker.InstanceHolder.instance.mApplication, SplashActivity.class);
        SplashData validSplashData = new DefaultSplashData();
        SplashLog.i("SplashDataModel", "readSplashData");
        // This is the same preferences name SplashDataModel.saveValidSplashData writes to, and
        // every key below must match the keys used there.
        SharedPreferences preferences = SpUtils.getPrefs("f16d620b8d18404b9d096f57a8461cab");
        String sourceName = preferences.getString("source_name", "");
        String splashType = preferences.getString("splash_type", "");
        String splashStyle = preferences.getString("splash_style", "");
        String resPath = preferences.getString("res_path", "");
        int duration = preferences.getInt("duration", 0);
        float startX = preferences.getFloat("start_x", 0.0F);
        float startY = preferences.getFloat("start_y", 0.0F);
        float width = preferences.getFloat("width", 0.0F);
        float height = preferences.getFloat("height", 0.0F);
        long startTime = preferences.getLong("start_time", 0L);
        long endTime = preferences.getLong("end_time", 0L);
        SplashData savedSplashData;
        // All four strings must be non-empty for the saved entry to be used; missing numeric keys
        // read as 0. Type and style are stored through name(), so valueOf gets back the enum
        // constant names.
        if (!TextUtils.isEmpty(sourceName) && !TextUtils.isEmpty(splashType)
            && !TextUtils.isEmpty(splashStyle) && !TextUtils.isEmpty(resPath)) {
          SplashLog.i("SplashDataModel", "readSplashData get Valid SplashData");
          savedSplashData = new SplashData();
          savedSplashData.sourceName = sourceName;
          savedSplashData.type = SplashType.valueOf(splashType);
          savedSplashData.style = SplashStyle.valueOf(splashStyle);
          savedSplashData.resPath = resPath;
          savedSplashData.duration = duration;
          savedSplashData.startX = startX;
          savedSplashData.startY = startY;
          savedSplashData.width = width;
          savedSplashData.height = height;
          savedSplashData.startTime = startTime;
          savedSplashData.endTime = endTime;
        } else {
          savedSplashData = null;
        }
        // fall back to the default splash when nothing valid was saved
        if (savedSplashData != null) {
          validSplashData = savedSplashData;
        }
        SplashLog.i("SplashDataModel", "getValidSplashData:{%s}", validSplashData.toString());
        splashIntent.putExtras(validSplashData.getBundle());
        ActivityTracker.InstanceHolder.instance.getTopActivity().startActivity(splashIntent);
        break;
      case "splash_finished":
        if (data != null) {
          // Any exception here is swallowed, including valueOf throwing on a missing splash_type
          // or splash_style.
          try {
            int state = data.getInt("key_state");
            SplashData splashData = new SplashData(data);
            // A bundle without key_state, such as the one SplashActivity.onFinish posts, reads as
            // 0 and so passes this check.
            if (state >= 0) {
              SplashManager splashManager = SplashManager.Holder.INSTANCE;
              SplashLog.i("SplashSourceManager", "notifySourceSpashStat, state:%d, data:{%s}",
                  state, splashData.toString());
              splashManager.sources.get(splashData.sourceName);
            }
          } catch (Exception e) {
            //ignore
          }
        }
        break;
      default:
    }
  }

  /**
   * The loader is set on the process-wide SplashManager instance, so each controller creation
   * replaces the previous model.
   */
  @Override
  public final void onCreate() {
    SplashLog.i(TAG, "onCreate");
    super.onCreate();
    dataModel = new SplashDataModel();
    SplashManager.Holder.INSTANCE.loader = dataModel;
  }
}
