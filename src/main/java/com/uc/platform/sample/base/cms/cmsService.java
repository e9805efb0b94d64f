/*
 * Exposes CMS parameter lookups to the platform through ICmsService by delegating to the
 * CMSService singleton. getParamConfig returns the SDK value or defValue. addParamConfigListener
 * wraps the platform listener in an SDK listener that forwards the key, value and flag unchanged.
 */
package com.uc.platform.sample.base.cms;

import androidx.annotation.NonNull;

import com.uc.platform.base.service.cms.ICmsService;
import com.uc.platform.base.service.cms.ParamConfigListener;
import com.uc.sdk.cms.CMSService;

public final class cmsService implements ICmsService {

    final BaseEnvHolder holder;

    public cmsService(BaseEnvHolder holder) {
        this.holder = holder;
    }

    @Override
    public final String getParamConfig(@NonNull String key, String defValue) {
        // Each lookup goes straight to the SDK; nothing is cached here.
        return CMSService.getInstance().getParamConfig(key, defValue);
    }

    @Override
    public final void addParamConfigListener(@NonNull String key, @NonNull final ParamConfigListener listener) {
        // Bridges the SDK listener to the platform listener
        CMSService.getInstance()
                .addParamConfigListener(key, new com.uc.sdk.cms.listener.ParamConfigListener() {
                    @Override
                    public final void onParamChanged(String key, String value, boolean targetValue) {
                        listener.onParamChanged(key, value, targetValue);
                    }
                });

    }
}
