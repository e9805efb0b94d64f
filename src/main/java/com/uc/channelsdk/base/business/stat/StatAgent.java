/*
 * Receives stat events by name and time, with key/values as a map or as pairs.
 */
package com.uc.channelsdk.base.business.stat;

import java.util.HashMap;

public interface StatAgent {
    void onEvent(String st_name, String st_tm, HashMap<String, String> keyValues);

    void onEvent(String st_name, String st_tm, String... keyAndValues);
}
