/*
 * Callback receiving true when the app enters the foreground, false when it leaves.
 */
package com.uc.platform.framework.base.lifecycle;

public interface ForegroundListener {
    void onForegroundChanged(boolean forground);
}
