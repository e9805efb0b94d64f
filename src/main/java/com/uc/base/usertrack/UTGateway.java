/*
 * Interface for sending tracking data: page appear and disappear with properties, visibility
 * changes, global properties, and custom, event, simple and spm hits. Page calls take the page
 * object, its PageViewInfo, a property map and a boolean flag.
 */
package com.uc.base.usertrack;

import com.uc.base.usertrack.viewtracker.pageview.PageViewInfo;

import java.util.Map;

public interface UTGateway {
    void pageAppearWithProps(Object obj, PageViewInfo pageViewInfo, Map<String, String> map, boolean z);

    void pageDisappearWithProps(Object obj, PageViewInfo pageViewInfo, Map<String, String> map, boolean z);

    void sendCustomHit(String str, int i, String str2, String str3, String str4, Map<String, String> map);

    void sendEventHit(String str, String str2, String str3, String str4, String str5, String str6, Map<String, String> map);

    void sendSimpleHit(String str, String str2, Map<String, String> map);

    void sendSpmEvent(String str, String str2, String str3, String str4);

    void setGlobalProperties(Map<String, String> map);

    void setPageVisible(Object obj, boolean z);
}
