/*
 * Holds a thread-safe string map of parameters, such as the uid that InfoConfigurator reads,
 * together with a StoreHelper.
 */
package com.uc.platform.sample.base.cms.store;

import java.util.concurrent.ConcurrentHashMap;

public final class CmsStore {

    public final ConcurrentHashMap<String, String> params;
    public final StoreHelper helper;

    public CmsStore() {
        helper = new StoreHelper();
        params = new ConcurrentHashMap();
    }
}
