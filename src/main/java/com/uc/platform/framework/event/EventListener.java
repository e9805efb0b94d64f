package com.uc.platform.framework.event;

import android.os.Bundle;

/**
 * Receives the events posted through EventBus.
 */
public interface EventListener {
    void onEvent(String eventName, Bundle bundleData);
}
