/*
 * Receives the full item list of one resCode after it changes.
 */
package com.uc.sdk.cms.listener.callback;

import com.uc.sdk.cms.model.bean.CMSDataItem;

import java.util.List;

public interface DataChangeListener {
    void onDataChanged(String resCode, List<CMSDataItem> items);
}
