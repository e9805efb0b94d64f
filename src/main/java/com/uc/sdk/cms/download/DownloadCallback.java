/*
 * Reports the result of one download: either an error code with its message, or the resCode with
 * its item.
 */
package com.uc.sdk.cms.download;

import com.uc.sdk.cms.model.bean.CMSDataItem;

public interface DownloadCallback {
    void onError(int errorCode, String errorMsg);

    void onSuccess(String resCode, CMSDataItem item);
}
