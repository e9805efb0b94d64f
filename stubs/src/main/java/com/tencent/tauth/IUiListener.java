// Stand-in for the QQ open SDK (com.tencent.tauth, not on Maven Central): the listener an
// authorisation or share answers to.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
