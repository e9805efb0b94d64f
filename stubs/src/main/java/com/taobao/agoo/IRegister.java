// Stand-in for the ACCS/agoo push SDK (com.taobao.agoo): result of a device registration.
package com.taobao.agoo;

public abstract class IRegister {
    public abstract void onSuccess(String token);

    public abstract void onFailure(String errorCode, String errorMsg);
}
