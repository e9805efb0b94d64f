/*
 * Receives the events of a QQ request: its start with the task name, and then a completion
 * response, a UiError or a cancel.
 */
package com.uc.thirdparty.social.sdk.qq;

import com.tencent.tauth.UiError;
import com.uc.thirdparty.social.sdk.callback.SocialCallback;

public interface QqCallback extends SocialCallback {
    void onStart(String taskName);

    void onComplete(Object response);

    void onError(UiError uiError);

    void onCancel();
}
