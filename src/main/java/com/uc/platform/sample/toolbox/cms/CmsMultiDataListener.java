package com.uc.platform.sample.toolbox.cms;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.uc.platform.framework.glide.GlideRequestManager;
import com.uc.platform.sample.toolbox.cms.model.CmsMultiItem;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;
import com.uc.sdk.cms.utils.Logger;

import java.io.File;

/**
 * Shows the first multi-data item's icon from the downloaded image pack.
 */
final class CmsMultiDataListener implements MultiDataConfigListener<CmsMultiItem> {
    final CmsActivity activity;

    CmsMultiDataListener(CmsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMultiDataChanged(String resCode, CMSMultiData<CmsMultiItem> dataConfig, boolean fromCache) {
        Logger.d("CMSActivity", "onMultiDataChanged resCode=" + resCode + ", dataConfig=" + JSON.toJSONString(dataConfig));

        // Needs a non-empty business list. An empty list throws IndexOutOfBoundsException.
        CmsMultiItem item = dataConfig.getBizDataList().get(0);

        // item.icon is taken as a file name relative to the image-pack save directory.
        File file = new File(dataConfig.getImagePackSavePath(), item.icon);
        String picFilePath = file.getAbsolutePath();
        Logger.d("CMSActivity", "onMultiDataChanged picPath=" + picFilePath);

        // The retriever is keyed on the activity, which ties the load to its lifecycle. The cast
        // needs GlideRequestManager instances. The SDK calls this on its worker thread; the view
        // work runs on the main thread.
        activity.runOnUiThread(() -> {
            GlideRequestManager glideRequestManager = (GlideRequestManager) Glide.with(activity);
            glideRequestManager.loadPath(picFilePath)
                    .into(activity.imageView);
        });
    }
}
