/*
 * Looks up the latest cached item for one resCode and, only when one exists, pushes it to the
 * listeners in ListenerRegistry; a null cache result sends nothing.
 */
package com.uc.sdk.cms.bootstrap;

import com.uc.sdk.cms.model.CMSUpdateManager;
import com.uc.sdk.cms.model.bean.CMSDataItem;

public final class ActiveItemNotifyTask implements Runnable {
    final CmsNotifier notifier;
    final String resCode;

    public ActiveItemNotifyTask(CmsNotifier notifier, String resCode) {
        this.notifier = notifier;
        this.resCode = resCode;
    }

    @Override
    public final void run() {
        CMSDataItem item = CMSUpdateManager.getLatestItemFromCache(resCode);
        if (item != null) {
            ListenerRegistry.ListenerRegistryHolder.INSTANCE.notifyDataConfigChanged(resCode, item);
        }
    }
}
