/*
 * Builds the two parts of an Alipay auth request string from a parameter map. buildQuery gives
 * URL-encoded key=value pairs joined by '&'. buildSign gives 'sign=' plus an RSA signature over
 * the sorted, unencoded pairs. Both use encodePair, which differs only in whether the value is
 * URL-encoded.
 */
package com.uc.thirdauth.sdk.alipay;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 支付宝授权工具类
 *
 */
public final class AlipayRequestUtils {
    /**
     * 对 支付参数信息进行签名
     *
     * @param map 待签名授权信息
     */
    public static String buildSign(Map<String, String> map,String appKey) {
        List<String> keys = new ArrayList<String>(map.keySet());
        // key排序
        Collections.sort(keys);
        StringBuilder authInfo = new StringBuilder();
        // Every pair but the last gets a trailing '&', then the last is added bare; keys.get(size
        // - 1) needs at least one entry.
        for (int i = 0; i < keys.size() - 1; i++) {
            String key = keys.get(i);
            authInfo.append(encodePair(key, map.get(key), false)).append("&");
        }
        String tailKey = keys.get(keys.size() - 1);
        authInfo.append(encodePair(tailKey, map.get(tailKey), false));

        String sign = RsaSigner.rsaSign(authInfo.toString(), appKey, true);

        // If UTF-8 encoding fails, the signature is dropped and the result is just 'sign='.
        String encodedSign = "";
        try {
            encodedSign = URLEncoder.encode(sign, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "sign=" + encodedSign;
    }

    /**
     * 生成url请求参数格式的 get请求
     */
    public static String buildQuery(Map<String, String> map) {
        // An empty map yields an empty string, so keys.get(-1) below is never reached.
        if (map.isEmpty()) {
            return "";
        }

        // Keys stay in the map's own iteration order here, unlike in buildSign.
        List<String> keys = new ArrayList<String>(map.keySet());

        StringBuilder query = new StringBuilder();
        for (int i = 0; i < keys.size() - 1; i++) {
            String key = keys.get(i);
            query.append(encodePair(key, map.get(key), true)).append("&");
        }
        String tailKey = keys.get(keys.size() - 1);
        query.append(encodePair(tailKey, map.get(tailKey), true));

        return query.toString();
    }

    private static String encodePair(String key, String value, boolean needEncode) {
        StringBuilder sb = new StringBuilder();
        sb.append(key).append("=");
        if (needEncode) {
            try {
                sb.append(URLEncoder.encode(value, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                // When encoding fails, the raw value is used instead.
                sb.append(value);
            }
        } else {
            sb.append(value);
        }
        return sb.toString();
    }
}
