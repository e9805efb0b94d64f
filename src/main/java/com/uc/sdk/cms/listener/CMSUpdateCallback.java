package com.uc.sdk.cms.listener;

/** Result of forceCheckUpdateAll: onComplete once the response is handled, onFail when the request failed. */
public interface CMSUpdateCallback {
    void onComplete();

    void onFail(String failCode, String failMsg);
}
