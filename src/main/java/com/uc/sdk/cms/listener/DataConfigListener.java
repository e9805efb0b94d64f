package com.uc.sdk.cms.listener;

import com.uc.sdk.cms.data.BaseCMSBizData;
import com.uc.sdk.cms.data.CMSData;

/** Gets the resCode's best item; data is null when the resCode went offline or has no usable item. */
public interface DataConfigListener<T extends BaseCMSBizData> {
    void onDataChanged(String resCode, CMSData<T> data, boolean fromCache);
}
