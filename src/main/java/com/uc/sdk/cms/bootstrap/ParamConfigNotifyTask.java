/*
 * Reads one resCode's parameter config value and forwards it to the registry's param-config
 * listeners only when it is non-empty.
 */
package com.uc.sdk.cms.bootstrap;

import com.uc.sdk.cms.utils.Logger;
import com.uc.sdk.cms.utils.StringUtils;

public final class ParamConfigNotifyTask implements Runnable {
    final String resCode;
    final CmsNotifier notifier;

    public ParamConfigNotifyTask(CmsNotifier notifier, String resCode) {
        this.notifier = notifier;
        this.resCode = resCode;
    }

    @Override
    public final void run() {
        // A null default means a missing value stays null and is skipped.
        String newValue = CmsNotifier.getParamConfig(resCode, null);
        if (StringUtils.isNotEmpty(newValue)) {
            Logger.d("getParamConfigAndNotify resCode=" + resCode);
            ListenerRegistry.ListenerRegistryHolder.INSTANCE.notifyParamConfigChanged(resCode, newValue);
        }
    }

}
