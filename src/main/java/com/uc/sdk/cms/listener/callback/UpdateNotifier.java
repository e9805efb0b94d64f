/*
 * Declares one no-argument callback, onUpdated, carrying no data.
 */
package com.uc.sdk.cms.listener.callback;

public interface UpdateNotifier {

    void onUpdated();
}
