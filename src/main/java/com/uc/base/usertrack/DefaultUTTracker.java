/*
 * Implements UTTrackerApi by forwarding each call to the default tracker of the UT analytics
 * library. Every method looks the tracker up again on each call and does nothing when it is
 * unavailable, so callers never see a null tracker or an exception from the lookup.
 */
package com.uc.base.usertrack;

import com.uc.provider.ProviderHolder;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTTracker;

import java.util.Map;

public final class DefaultUTTracker implements UTTrackerApi {
    @Override
    public final void setGlobalProperty(String str, String str2) {
        UTTracker defaultTracker = getDefaultTracker();
        if (defaultTracker != null) {
            defaultTracker.setGlobalProperty(str, str2);
        }
    }

    @Override
    public final void updatePageName(Object obj, String str) {
        UTTracker defaultTracker = getDefaultTracker();
        if (defaultTracker != null) {
            defaultTracker.updatePageName(obj, str);
        }
    }

    @Override
    public final void updatePageProperties(Object obj, Map<String, String> map) {
        UTTracker defaultTracker = getDefaultTracker();
        if (defaultTracker != null) {
            defaultTracker.updatePageProperties(obj, map);
        }
    }

    @Override
    public final void updateNextPageProperties(Map<String, String> map) {
        UTTracker defaultTracker = getDefaultTracker();
        if (defaultTracker != null) {
            defaultTracker.updateNextPageProperties(map);
        }
    }

    @Override
    public final void skipPage(Object obj) {
        UTTracker defaultTracker = getDefaultTracker();
        if (defaultTracker != null) {
            defaultTracker.skipPage(obj);
        }
    }

    @Override
    public final void pageAppearDonotSkip(Object obj, String str) {
        UTTracker defaultTracker = getDefaultTracker();
        if (defaultTracker != null) {
            defaultTracker.pageAppearDonotSkip(obj, str);
        }
    }

    @Override
    public final void pageDisAppear(Object obj) {
        UTTracker defaultTracker = getDefaultTracker();
        if (defaultTracker != null) {
            defaultTracker.pageDisAppear(obj);
        }
    }

    /**
     * Finished hit maps, such as the foreground-duration hit built in ActivityTracker, are passed
     * to the library unchanged.
     */
    @Override
    public final void send(Map<String, String> map) {
        UTTracker defaultTracker = getDefaultTracker();
        if (defaultTracker != null) {
            defaultTracker.send(map);
        }
    }

    /**
     * Catches any Throwable, including errors raised while the library's singleton initializes,
     * and returns null. Every caller above treats null as a reason to skip the call.
     */
    private static UTTracker getDefaultTracker() {
        try {
            return UTAnalytics.getInstance().getDefaultTracker();
        } catch (Throwable th) {
            new StringBuilder("error while send").append('\n').append(ProviderHolder.getValue());
            return null;
        }
    }
}
