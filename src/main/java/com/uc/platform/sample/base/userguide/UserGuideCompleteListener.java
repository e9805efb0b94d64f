/*
 * A Watcher that adds one no-argument onComplete callback.
 */
package com.uc.platform.sample.base.userguide;

import com.uc.platform.watcher.Watcher;

public interface UserGuideCompleteListener extends Watcher {
    void onComplete();
}
