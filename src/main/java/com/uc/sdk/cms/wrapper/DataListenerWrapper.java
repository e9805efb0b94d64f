/*
 * Adapts item changes from ListenerWrapper to a DataConfigListener, building CMSData typed by the
 * listener's generic argument.
 */
package com.uc.sdk.cms.wrapper;

import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.cms.listener.DataConfigListener;
import com.uc.sdk.cms.model.bean.CMSDataItem;

public final class DataListenerWrapper extends ListenerWrapper {
    private final DataConfigListener listener;

    public DataListenerWrapper(DataConfigListener listener) {
        this.listener = listener;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onItemChanged(String resCode, CMSDataItem item) {
        CMSData data = null;
        if (item != null) {
            data = new CMSData();
            fill(data, item, bizClass(listener, DataConfigListener.class));
        }
        // fromCache is always false here, and data stays null when the item is null, which is what
        // notifyOffline sends.
        listener.onDataChanged(resCode, data, false);
    }
}
