package com.uc.sdk.cms.abtest;

import com.uc.sdk.cms.bootstrap.CmsDataCache;
import com.uc.sdk.cms.listener.ABTestDataListener;
import com.uc.sdk.cms.model.CMSItemSelector;
import com.uc.sdk.cms.model.bean.CMSDataItem;
import com.uc.sdk.cms.utils.StringUtils;

import java.util.List;
import java.util.Map;

/**
 * Tells the AB test listener which test the cached config puts the client in: the first resCode
 * whose picked item carries a test id. Without one the test is stopped.
 */
public final class ABTestHelper {
    private static final ABTestHelper INSTANCE = new ABTestHelper();
    private volatile ABTestDataListener listener;

    public static ABTestHelper getInstance() {
        return INSTANCE;
    }

    public void setABTestDataListener(ABTestDataListener listener) {
        this.listener = listener;
    }

    public void initABTest() {
        ABTestDataListener l = listener;
        if (l == null) {
            return;
        }
        for (Map.Entry<String, List<CMSDataItem>> e : CmsDataCache.Holder.INSTANCE.copyCache().entrySet()) {
            CMSDataItem item = CMSItemSelector.pickBestItem(e.getKey(), e.getValue());
            if (item != null && StringUtils.isNotEmpty(item.testId)) {
                l.onABTestDataChanged(item.testId, item.testDataId);
                return;
            }
        }
        l.onABTestStop();
    }
}
