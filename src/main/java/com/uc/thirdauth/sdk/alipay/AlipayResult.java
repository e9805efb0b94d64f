/*
 * Parses the map an Alipay auth call returns: resultStatus is copied as is, and the "result" text
 * is split on "&" into key=value pairs, of which three keys are kept. Any field not found stays
 * null.
 */
package com.uc.thirdauth.sdk.alipay;

import android.text.TextUtils;

import java.util.Map;

/**
 * The answer of an Alipay auth: resultStatus ("9000" done, "6001" cancelled) and, in the "&"-joined
 * result text, result_code, auth_code and user_id.
 */
public final class AlipayResult {
    public String resultStatus;
    public String resultCode;
    public String resultInfo;
    public String userId;

    public AlipayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        String result = rawResult.get("result");
        if (TextUtils.isEmpty(result)) {
            return;
        }
        for (String pair : result.split("&")) {
            int split = pair.indexOf('=');
            // Skips pairs with no '=' or an empty key; only the first '=' splits, so
            // "auth_code=a=b" keeps "a=b".
            if (split <= 0) {
                continue;
            }
            String key = pair.substring(0, split);
            String value = pair.substring(split + 1);
            if ("result_code".equals(key)) {
                resultCode = value;
            } else if ("auth_code".equals(key)) {
                resultInfo = value;
            } else if ("user_id".equals(key)) {
                userId = value;
            }
        }
    }
}
