/*
 * Holds one request's parameters and turns them into a signed, URL-encoded form body. A TreeMap
 * keeps keys sorted, so the signature source and the body list them in the same order.
 * buildRequestBody adds the common fields, signs everything and appends sign. It then caches the
 * bytes, so later calls, including those made for error reporting, return the same body.
 */
package com.uc.account.sdk.core.protocol;

import android.text.TextUtils;

import com.uc.account.sdk.AccountSDK;
import com.uc.account.sdk.log.AccountLogger;
import com.uc.platform.base.PlatformInnerAPI;

import java.net.URLEncoder;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

public final class RequestParams {

    public String requestId;
    /**
     * Milliseconds at construction, not at send time.
     */
    String timestamp;
    private TreeMap<String, String> params;
    /**
     * Once set, putParam changes no longer reach the body.
     */
    private byte[] cachedBody;
    /**
     * Must be set before buildRequestBody, because its version is read there.
     * AccountNetRequestTask sets it in its constructor.
     */
    AccountRequestMethod method;

    public RequestParams() {
        this.requestId = UUID.randomUUID().toString();
        this.timestamp = String.valueOf(System.currentTimeMillis());
        this.params = new TreeMap<>();
    }

    /**
     * A repeated key replaces the earlier value. A null key throws, because TreeMap's natural
     * ordering cannot compare it.
     */
    public final void putParam(String key, String value) {
        params.put(key, value);
    }

    public final byte[] buildRequestBody() {
        if (cachedBody == null) {
            // This aliases the same map, so putAll writes the common fields into params and
            // overrides any task parameter with the same name.
            TreeMap<String, String> requestContext = params;
            TreeMap<String, String> commonParams = new TreeMap<>();
            commonParams.put("timestamp", timestamp);
            commonParams.put("request_id", requestId);
            commonParams.put("client_id", AccountSDK.getSdkConfig().getClientId());
            commonParams.put("v", method.getMethodVersion());
            commonParams.put("format", "json");
            // Backtick-separated key:value pairs, with several keys left empty. Each host value
            // must be non-null for URLEncoder. These pieces are encoded again when the whole body
            // is URL-encoded.
            commonParams.put("client_info", "ip:"
                    + URLEncoder.encode(AccountSDK.instance.host.getIp())
                    + "`imei:" + "`imsi:" + "`sn:" + "`machine:"
                    + URLEncoder.encode(AccountSDK.instance.host.getModel())
                    + "`app_name:"
                    + URLEncoder.encode(PlatformInnerAPI.apkInfo().getAppPrd()) + "`os:Android"
                    + "`mac:" + URLEncoder.encode(AccountSDK.instance.host.getMac()) + "`idfa:"
                    + "`utdid:"
                    + URLEncoder.encode(AccountSDK.instance.host.getUtdid())
                    + "`version:"
                    + PlatformInnerAPI.apkInfo().getAppVersionName() + "`port:" + "`game_id:"
                    + "`net_type:"
                    + URLEncoder.encode(AccountSDK.instance.host.getNetType())
                    + "`ssid:"
                    + URLEncoder.encode(AccountSDK.instance.host.getSsid())
                    + "`bssid:"
                    + URLEncoder.encode(AccountSDK.instance.host.getBssid())
                    + "`net_id:"
                    + URLEncoder.encode(AccountSDK.instance.host.getNetId())
                    + "`client_identity:");
            requestContext.putAll(commonParams);
            // The signature covers every parameter except sign itself, which is added afterwards.
            String sign = signParams(params);
            params.put("sign", sign);
            // Converted with the platform default charset.
            cachedBody = buildQueryString(params).getBytes();
        }
        return cachedBody;
    }

    /**
     * Concatenates name=value pairs in key order with no separator, then appends the salt, so
     * {a=1, b=2} signs "a=1b=2" plus the salt. A failed signing yields "" and the request is still
     * built.
     */
    private static String signParams(TreeMap<String, String> params) {
        String sign = null;
        final StringBuilder source = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> item : params.entrySet()) {
                String name = item.getKey();
                String value = item.getValue();
                source.append(name).append("=").append(value);
            }
        }
        try {
            sign = PlatformInnerAPI.sign(source.toString() + AccountSDK.getSdkConfig().getSalt());
        } catch (Exception e) {
            AccountLogger.error("AccountNetRequest", String.format("sign exception:%s", e.getMessage()), e);
        }
        return sign == null ? "" : sign;
    }

    /**
     * Joins the entries with & and skips empty keys. Only values are URL-encoded, and a null value
     * becomes empty, so {method=cas.login, v=1.3} gives "method=cas.login&v=1.3".
     */
    private static String buildQueryString(TreeMap<String, String> params) {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            Set<Map.Entry<String, String>> paramsSet = params.entrySet();
            boolean isFirstField = true;
            for (Map.Entry<String, String> param : paramsSet) {
                String name = param.getKey();
                if (TextUtils.isEmpty(name)) {
                    continue;
                }
                if (!isFirstField) {
                    sb.append("&");
                } else {
                    isFirstField = false;
                }
                String value = param.getValue();
                sb.append(name).append("=").append(value != null ? URLEncoder.encode(value) : "");
            }
        }
        return sb.toString();
    }
}
