package com.uc.share.sdk.api.callback;

/**
 * Marker of what a share's result is handed back to (registered under the share task's name).
 */
public interface ShareCallback {
}
