// Stand-in for the Alipay SDK's AuthTask (com.alipay.sdk, not served): authV2 hands the signed
// auth request to the Alipay app and returns its answer ({resultStatus, result, memo}). The Alipay
// app is not rebuilt: its answer comes from the Responder set for it (a test, a debug build); with
// none, the app counts as missing and the answer is a failure ("4000").
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class AuthTask {

    public interface Responder {
        Map<String, String> auth(String authInfo);
    }

    public static volatile Responder responder;

    public AuthTask(Activity activity) {
    }

    public synchronized Map<String, String> authV2(String authInfo, boolean isShowLoading) {
        Responder r = responder;
        if (r != null) {
            return r.auth(authInfo);
        }
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "4000");
        result.put("result", "");
        result.put("memo", "Alipay is not installed");
        return result;
    }
}
