// Stand-in for the ACCS/agoo push SDK (com.taobao.agoo): result of an agoo call.
package com.taobao.agoo;

public abstract class ICallback {
    public abstract void onSuccess();

    public abstract void onFailure(String errorCode, String errorMsg);
}
