/*
 * Turns an item change into a param value and hands it to a ParamConfigListener through the
 * three-argument callback.
 */
package com.uc.sdk.cms.wrapper;

import com.alibaba.fastjson.JSONObject;
import com.uc.sdk.cms.listener.ParamConfigListener;
import com.uc.sdk.cms.model.bean.CMSDataItem;

/** Hands a param listener the "value" of the item's first entry. */
public final class ParamListenerWrapper extends ListenerWrapper {
    private final ParamConfigListener listener;

    public ParamListenerWrapper(ParamConfigListener listener) {
        this.listener = listener;
    }

    /**
     * Always passes fromCache false, so listeners that implement only the two-argument form still
     * receive the value by default.
     */
    public void onParamChanged(String resCode, String value) {
        listener.onParamChanged(resCode, value, false);
    }

    @Override
    protected void onItemChanged(String resCode, CMSDataItem item) {
        String value = null;
        // value stays null when the item is null, has no entries, or its first entry is null or
        // lacks "value"; only the first entry is read.
        if (item != null && item.items != null && !item.items.isEmpty()) {
            JSONObject first = item.items.get(0);
            value = first == null ? null : first.getString("value");
        }
        onParamChanged(resCode, value);
    }
}
