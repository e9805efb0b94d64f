/*
 * Narrow tracker interface implemented by DefaultUTTracker and obtained through TrackerHolder. It
 * covers page names and properties, skipping and showing pages, global properties and sending raw
 * hit maps.
 */
package com.uc.base.usertrack;

import java.util.Map;

public interface UTTrackerApi {
    void pageAppearDonotSkip(Object obj, String str);

    void pageDisAppear(Object obj);

    void send(Map<String, String> map);

    void setGlobalProperty(String str, String str2);

    void skipPage(Object obj);

    void updateNextPageProperties(Map<String, String> map);

    void updatePageName(Object obj, String str);

    void updatePageProperties(Object obj, Map<String, String> map);
}
