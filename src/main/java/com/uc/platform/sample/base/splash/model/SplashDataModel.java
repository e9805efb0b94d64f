/*
 * Chooses which splash to show next. It copies all sources registered in SplashManager, sorts them
 * with PriorityComparator, and saves the first one whose data is non-null and whose time window
 * contains the current time. The fields go into the preferences SplashController reads on
 * "show_splash". When no source qualifies, nothing is written and any earlier saved entry stays in
 * place.
 */
package com.uc.platform.sample.base.splash.model;

import android.content.SharedPreferences;

import com.uc.platform.framework.util.SpUtils;
import com.uc.platform.sample.base.splash.SplashLog;
import com.uc.platform.sample.base.splash.manager.Prioritized;
import com.uc.platform.sample.base.splash.manager.SplashManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class SplashDataModel {

  private static final String TAG = "SplashDataModel";

  /**
   * 按优先级选出第一个当前有效的 splash_data 并保存
   */
  public static void refreshSplashData() {
    SplashLog.i(TAG, "refreshSplashData start");
    SplashManager splashManager = SplashManager.Holder.INSTANCE;
    // Sorting a copy leaves the manager's map untouched.
    List<Prioritized> sourceList = new ArrayList<>(splashManager.sources.values());
    Collections.sort(sourceList, splashManager.new PriorityComparator());
    SplashLog.i(TAG, "refreshSplashData sourceList size:%d", sourceList.size());
    if (sourceList.isEmpty()) {
      return;
    }
    // Sources are tried in sorted order and the loop stops after the first save, so lower-priority
    // valid sources are never saved.
    for (Prioritized prioritized : sourceList) {
      SplashData data = prioritized.getSplashData();
      SplashLog.i(TAG, "SplashData:%s", (data == null ? "" : data.toString()));
      if(data == null) {
        continue;
      }
      if (splashIsValid(data.startTime, data.endTime)) {
        SplashLog.i(TAG, "Valid SplashData");
        saveValidSplashData(data);
        break;
      }
    }
  }

  /**
   * Both bounds are exclusive. With start 1000 and end 2000, time 1500 is valid, while times 1000
   * and 2000 are not. The default end time of 0 is never valid.
   */
  private static boolean splashIsValid(long startTime, long endTime) {
    long currentTime = System.currentTimeMillis();
    SplashLog.i(TAG, "splashIsValid: current:%d, start:%d, end:%d",
        currentTime, startTime, endTime);
    return currentTime > startTime
        && currentTime < endTime;
  }

  private static void saveValidSplashData(final SplashData data) {
    SplashLog.i(TAG, "saveValidSplashData{%s}", data.toString());
    SharedPreferences sharedPreferences = SpUtils.getPrefs("f16d620b8d18404b9d096f57a8461cab");
    // A failure while filling the editor, such as a null type or style hitting name(), is only
    // logged. The editor is applied last, so nothing from that attempt is applied.
    try {
      final SharedPreferences.Editor editor = sharedPreferences.edit();
      editor.putString("source_name", data.sourceName);
      editor.putString("splash_type", data.type.name());
      editor.putString("splash_style", data.style.name());
      editor.putString("res_path", data.resPath);
      editor.putInt("duration", data.duration);
      editor.putFloat("start_x", data.startX);
      editor.putFloat("start_y", data.startY);
      editor.putFloat("width", data.width);
      editor.putFloat("height", data.height);
      editor.putLong("start_time", data.startTime);
      editor.putLong("end_time", data.endTime);
      SpUtils.applyEditor(editor);
    } catch (Exception e) {
      SplashLog.i(TAG, "saveValidSplashData Exception {%s}", e.getMessage());
    }
  }
}
