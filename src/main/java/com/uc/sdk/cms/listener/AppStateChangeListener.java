/*
 * Callbacks for the app moving to the foreground or to the background.
 */
package com.uc.sdk.cms.listener;

public interface AppStateChangeListener {
    void onChangeToForeground();

    void onChangeToBackground();
}
