/*
 * Holds one context manager and one EventHelper for the ad-host side. Both are created when the
 * class loads and shared by every caller, and nothing here initializes them.
 */
package com.uc.channelsdk.adhost.business;

import com.uc.channelsdk.base.business.AbsSDKContextManager;
import com.uc.channelsdk.base.business.stat.EventHelper;
import com.uc.channelsdk.base.export.SDKConfig;

/** The ad-host SDK's context (config, host package info) and its stats. */
public final class AdHostManager {
    private static final AbsSDKContextManager<SDKConfig> CONTEXT_MANAGER = new AbsSDKContextManager<>();
    private static final EventHelper EVENT_HELPER = new EventHelper();

    private AdHostManager() {
    }

    public static AbsSDKContextManager<SDKConfig> getContextManager() {
        return CONTEXT_MANAGER;
    }

    public static EventHelper getEventHelper() {
        return EVENT_HELPER;
    }
}
