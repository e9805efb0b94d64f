package com.uc.sdk.cms.listener.callback;

import com.uc.sdk.cms.model.bean.CMSDataItem;

import java.util.List;

/** Takes the items of a resCode that are ready to be cached. */
public interface SaveCallback {
    void onSaved(String resCode, List<CMSDataItem> items);
}
