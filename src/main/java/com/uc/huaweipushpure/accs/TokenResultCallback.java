/*
 * Receives the token request's result code and only logs it.
 */
package com.uc.huaweipushpure.accs;

import com.huawei.callback.listener.c;
import com.uc.pushbase.PushLog;

final class TokenResultCallback implements c {
    @Override
    public void onResult(int rst) {
        PushLog.info("HuaWeiRegister", "getToken", "result", rst);
    }
}
