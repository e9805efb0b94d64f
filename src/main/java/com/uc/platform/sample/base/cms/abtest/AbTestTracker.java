/*
 * Writes the current AB test id and data id as global tracking properties, under the two keys that
 * ABTestListener removes when a test stops.
 */
package com.uc.platform.sample.base.cms.abtest;

import com.uc.platform.sample.base.ut.viewtracker.UtGlobalProperties;

/**
 * AB Test 埋点上报公参设置
 */
public final class AbTestTracker {

    public static final String KEY_AB_TEST = "test_id";
    public static final String KEY_AB_DATA = "data_id";

    public static void applyProperties(String testId, String dataId) {
        UtGlobalProperties.setGlobalProperty(KEY_AB_TEST, testId);
        UtGlobalProperties.setGlobalProperty(KEY_AB_DATA, dataId);
    }
}
