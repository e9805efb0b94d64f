/*
 * Gets a resCode's multi data; MultiDataListenerWrapper passes null data when the item is null.
 */
package com.uc.sdk.cms.listener;

import com.uc.sdk.cms.data.BaseCMSBizData;
import com.uc.sdk.cms.data.CMSMultiData;

public interface MultiDataConfigListener<T extends BaseCMSBizData> {
    void onMultiDataChanged(String resCode, CMSMultiData<T> data, boolean fromCache);
}
