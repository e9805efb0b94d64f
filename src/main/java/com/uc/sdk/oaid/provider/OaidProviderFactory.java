/*
 * Lazily creates one factory through its Holder. The factory keeps a single provider, which is
 * currently always an AlibabaOaidProvider whatever the device brand.
 */
package com.uc.sdk.oaid.provider;

import android.os.Build;

import com.uc.sdk.oaid.callback.OaidProvider;

public final class OaidProviderFactory {
    private volatile OaidProvider provider=createProvider();


    private OaidProviderFactory() {
    }
    public final OaidProvider getProvider() {
        // Rebuilds the provider only if the field is null; otherwise the instance made at
        // construction is reused.
        if (provider == null) {
            provider = createProvider();
        }
        return provider;
    }

    private static synchronized OaidProvider createProvider() {
        new StringBuilder("DeviceBrand=").append(Build.BRAND);
        return new AlibabaOaidProvider();
    }

    public static final class Holder {
        public static final OaidProviderFactory INSTANCE = new OaidProviderFactory();
    }

}
