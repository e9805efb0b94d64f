/*
 * Fetches a config into the EfsConfig it is given and answers with a boolean.
 */
package com.efs.sdk.base.config;

public interface ConfigFetcher {
    boolean fetch(EfsConfig efsConfig);
}
