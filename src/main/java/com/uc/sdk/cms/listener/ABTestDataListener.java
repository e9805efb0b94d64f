package com.uc.sdk.cms.listener;

/** The AB test the client takes part in: its test id and data id, or that none is running. */
public interface ABTestDataListener {
    void onABTestDataChanged(String testId, String dataId);

    void onABTestStop();
}
