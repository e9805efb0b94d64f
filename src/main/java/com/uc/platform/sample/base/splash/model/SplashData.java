/*
 * Mutable holder for one splash configuration that round-trips through a Bundle. It uses the same
 * string keys SplashController and SplashDataModel use for preferences, and it stores both enums
 * by constant name.
 */
package com.uc.platform.sample.base.splash.model;

import android.os.Bundle;

import com.uc.platform.sample.base.splash.SplashStyle;
import com.uc.platform.sample.base.splash.SplashType;

public class SplashData {

  public SplashType type;
  public SplashStyle style;
  public String resPath;
  public String sourceName;
  public int duration = 3;
  public float startX = 0;
  public float startY = 0;
  public float width = 0;
  public float height = 0;
  public long startTime = 0L;
  public long endTime = 0L;

  public SplashData() {}

  /**
   * splash_type and splash_style must hold enum constant names, or valueOf throws. Missing numeric
   * keys read as 0, which overrides the duration default of 3, and missing strings read as null.
   */
  public SplashData(Bundle bundle) {
    type = SplashType.valueOf(bundle.getString("splash_type"));
    style = SplashStyle.valueOf(bundle.getString("splash_style"));
    resPath = bundle.getString("res_path");
    duration = bundle.getInt("duration");
    startX = bundle.getFloat("start_x");
    startY = bundle.getFloat("start_y");
    width = bundle.getFloat("width");
    height = bundle.getFloat("height");
    startTime = bundle.getLong("start_time");
    endTime = bundle.getLong("end_time");
    sourceName = bundle.getString("source_name");
  }

  /**
   * A new Bundle is built on each call, so callers may add keys freely. type and style must be
   * non-null, because name() is called on both.
   */
  public final Bundle getBundle() {
    Bundle bundle = new Bundle();
    bundle.putString("splash_type", type.name());
    bundle.putString("splash_style", style.name());
    bundle.putString("res_path", resPath);
    bundle.putInt("duration", duration);
    bundle.putFloat("start_x", startX);
    bundle.putFloat("start_y", startY);
    bundle.putFloat("width", width);
    bundle.putFloat("height", height);
    bundle.putLong("start_time", startTime);
    bundle.putLong("end_time", endTime);
    bundle.putString("source_name", sourceName);
    return bundle;
  }

  @Override
  public String toString() {
    final StringBuilder sb = new StringBuilder("SplashData{");
    sb.append("type=").append(type);
    sb.append(", style=").append(style);
    sb.append(", resPath='").append(resPath).append('\'');
    sb.append(", duration=").append(duration);
    sb.append(", startX=").append(startX);
    sb.append(", startY=").append(startY);
    sb.append(", width=").append(width);
    sb.append(", height=").append(height);
    sb.append(", startTime=").append(startTime);
    sb.append(", endTime=").append(endTime);
    sb.append(", sourceName='").append(sourceName).append('\'');
    sb.append('}');
    return sb.toString();
  }
}
