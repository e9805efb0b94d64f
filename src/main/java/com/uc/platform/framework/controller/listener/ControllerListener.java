package com.uc.platform.framework.controller.listener;

import android.os.Bundle;

/**
 * Callbacks a controller gets from ControllerCenter. ControllerCenter calls handleEvent, which by
 * default hands the event on to onMessage.
 */
public interface ControllerListener {

    default void handleEvent(String event, Bundle data) {
        onMessage(event, data);
    }

    default void onMessage(String event, Bundle data) {
    }

    default void onResult(String tag, Bundle result) {
    }

    default void onAccountLogout(boolean success) {
    }

    void onForegroundChanged(boolean isForeground);
}
