/*
 * Pushes the latest item for one resCode to registered listeners, but only when CMSItemSelector
 * says the item is inside its time window; otherwise nothing is sent.
 */
package com.uc.sdk.cms.bootstrap;

import com.uc.sdk.cms.model.CMSItemSelector;
import com.uc.sdk.cms.model.CMSUpdateManager;
import com.uc.sdk.cms.model.bean.CMSDataItem;

public final class DataItemNotifyTask implements Runnable {
    final CmsNotifier notifier;
    final String resCode;

    public DataItemNotifyTask(CmsNotifier notifier, String resCode) {
        this.notifier = notifier;
        this.resCode = resCode;
    }

    @Override
    public final void run() {
        CMSDataItem item = CMSUpdateManager.getLatestItem(resCode);
        if (CMSItemSelector.isInTimeWindow(item)) {
            ListenerRegistry.ListenerRegistryHolder.INSTANCE.notifyDataConfigChanged(resCode, item);
        }
    }
}
