/*
 * Receives a fetch's response text, or a failure code and message.
 */
package com.uc.sdk.cms.model.request;

public interface ResultCallback {
    void onSuccess(String responseText);

    void onFailure(int code, String message);
}
