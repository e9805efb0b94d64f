/*
 * Save callback that merges freshly saved items for a resCode into the CmsDataCache and then tells
 * the given listener.
 */
package com.uc.sdk.cms.bootstrap;

import com.uc.sdk.cms.listener.callback.DataChangeListener;
import com.uc.sdk.cms.listener.callback.SaveCallback;
import com.uc.sdk.cms.model.CMSItemSelector;
import com.uc.sdk.cms.model.bean.CMSDataItem;

import java.util.List;

public final class DataSaveTask implements SaveCallback {
    final CmsDataCache dataCache;
    final DataChangeListener listener;

    public DataSaveTask(CmsDataCache dataCache, DataChangeListener listener) {
        this.dataCache = dataCache;
        this.listener = listener;

    }

    @Override
    public final void onSaved(String resCode, List<CMSDataItem> newItems) {
        // An empty result leaves the cache untouched and notifies nobody.
        if (newItems.isEmpty()) {
            return;
        }
        List<CMSDataItem> items = this.dataCache.cmsDataCache.get(resCode);
        if (items != null && !items.isEmpty()) {
            // 新数据中没有默认项时，沿用缓存中的默认项
            if (CMSItemSelector.pickFirstNormal(resCode, newItems) == null) {
                CMSDataItem normalItem = CMSItemSelector.pickFirstNormal(resCode, items);
                if (normalItem != null) {
                    newItems.add(normalItem);
                }
            }

            // Both branches store newItems in place of the cached list.
            dataCache.putCMSDataItems(resCode, newItems);
        } else {
            dataCache.putCMSDataItems(resCode, newItems);
        }
        listener.onDataChanged(resCode, newItems);
    }
}
