/*
 * Watcher callback telling listeners that the splash has been closed.
 */
package com.uc.platform.sample.base.splash;

import com.uc.platform.watcher.Watcher;

public interface SplashViewCallback extends Watcher {

  void onSplashClosed();
}
