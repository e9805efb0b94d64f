/*
 * Fallback splash data: half-screen style, EMPTY type, empty resource path and duration 3, with
 * sourceName left null.
 */
package com.uc.platform.sample.base.splash.model;

import com.uc.platform.sample.base.splash.SplashStyle;
import com.uc.platform.sample.base.splash.SplashType;

public final class DefaultSplashData extends SplashData {

  public DefaultSplashData() {
    super();
    style = SplashStyle.HALF;
    type = SplashType.EMPTY;
    resPath = "";
    duration = 3;
  }
}
