package com.uc.platform.framework.controller.core;

import android.os.Bundle;

/**
 * Events a presenter gets from its controller. BasePresenter calls onEvent, which by default hands
 * the event on to handleEvent and then onMessage.
 */
public interface PresenterBase {

    default void onEvent(String event, Bundle data) {
        handleEvent(event, data);
    }

    default void handleEvent(String event, Bundle data) {
        onMessage(event, data);
    }

    default void onMessage(String event, Bundle data) {
    }
}
