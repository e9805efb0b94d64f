/*
 * Keeps the tracking global properties in step with the active AB test. Each data change sets
 * test_id and data_id through AbTestTracker, and stopping the test removes both keys.
 */
package com.uc.platform.sample.base.cms.abtest;

import com.uc.platform.sample.base.ut.viewtracker.UtGlobalProperties;
import com.uc.sdk.cms.listener.ABTestDataListener;

/**
 * AB Test 埋点上报公参设置
 */
public final class ABTestListener implements ABTestDataListener {

    public ABTestListener() {
    }

    @Override
    public final void onABTestDataChanged(String testId, String dataId) {
        new StringBuilder().append("onABTestDataChanged test=").append(testId).append(" data=").append(dataId);
        AbTestTracker.applyProperties(testId, dataId);
    }

    @Override
    public final void onABTestStop() {
        UtGlobalProperties.removeGlobalProperty(AbTestTracker.KEY_AB_TEST);
        UtGlobalProperties.removeGlobalProperty(AbTestTracker.KEY_AB_DATA);
    }
}
