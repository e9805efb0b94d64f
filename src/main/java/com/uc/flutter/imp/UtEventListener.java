/*
 * Receives each event's name, page info and parameters from EventForwarder.
 */
package com.uc.flutter.imp;

import java.util.Map;

public interface UtEventListener {
    void onEvent(String name, Map<String, Object> pageInfo, Map<String, Object> params);
}
