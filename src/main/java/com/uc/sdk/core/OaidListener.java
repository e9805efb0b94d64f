package com.uc.sdk.core;

/**
 * Receives the OAID once it has been fetched.
 *
 * @see OaidSyncTask
 */
public interface OaidListener {

    /**
     * @param oaid the current OAID, may be null
     */
    void onOaidReady(String oaid);
}
