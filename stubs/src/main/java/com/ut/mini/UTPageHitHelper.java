// Stand-in for the UT analytics SDK: page hit bookkeeping; remembers the last "spm-url" given
// for the next page.
package com.ut.mini;

public class UTPageHitHelper {
    private static final UTPageHitHelper INSTANCE = new UTPageHitHelper();
    private volatile String lastCacheKeySpmUrl;

    public static UTPageHitHelper getInstance() {
        return INSTANCE;
    }

    public String getLastCacheKeySpmUrl() {
        return lastCacheKeySpmUrl;
    }

    void setLastCacheKeySpmUrl(String spmUrl) {
        lastCacheKeySpmUrl = spmUrl;
    }
}
