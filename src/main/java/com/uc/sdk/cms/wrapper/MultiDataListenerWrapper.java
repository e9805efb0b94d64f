/*
 * Adapts item changes from ListenerWrapper to a MultiDataConfigListener. It builds CMSMultiData
 * with the same fill used for single data, plus the image pack folder for the resCode and item.
 */
package com.uc.sdk.cms.wrapper;

import com.uc.sdk.cms.bootstrap.ImagePackLoader;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;
import com.uc.sdk.cms.model.bean.CMSDataItem;

public final class MultiDataListenerWrapper extends ListenerWrapper {
    private final MultiDataConfigListener listener;

    public MultiDataListenerWrapper(MultiDataConfigListener listener) {
        this.listener = listener;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onItemChanged(String resCode, CMSDataItem item) {
        CMSMultiData data = null;
        if (item != null) {
            data = new CMSMultiData();
            fill(data, item, bizClass(listener, MultiDataConfigListener.class));
            // The save path comes from ImagePackLoader.getDataDir for this resCode and item. With
            // a null item no data is built, and the listener gets null with fromCache false.
            data.setImagePackSavePath(ImagePackLoader.getDataDir(resCode, item));
        }
        listener.onMultiDataChanged(resCode, data, false);
    }
}
