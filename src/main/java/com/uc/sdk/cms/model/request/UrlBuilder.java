/*
 * Base for request URLs: subclasses supply the server URL, and appendParam builds a query string
 * in which every parameter is prefixed with an ampersand.
 */
package com.uc.sdk.cms.model.request;

import com.uc.sdk.cms.ut.StatReporter;
import com.uc.sdk.cms.utils.Logger;
import com.uc.sdk.cms.utils.StringUtils;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public abstract class UrlBuilder {
    /**
     * One executor instance is shared by all builders, so its running-request list covers all of
     * them.
     */
    private static RequestExecutor defaultExecutor = new HttpRequestExecutor();
    RequestExecutor executor = defaultExecutor;
    String baseUrl;
    StringBuilder params;
    Object tag;

    public UrlBuilder() {
        // Calls the subclass override during construction, before any subclass fields are
        // initialised.
        this.baseUrl = getServerUrl();
    }

    public abstract String getServerUrl();

    /**
     * 参数拼接
     */
    public final UrlBuilder appendParam(String key, String value) {
        if (params == null) {
            params = new StringBuilder();
        }

        // Values are UTF-8 form-encoded, so a space becomes '+'. An empty value gives "&key=". If
        // encoding fails, the raw value is kept and an error stat is sent.
        if (StringUtils.isNotEmpty(value)) {
            try {
                value = URLEncoder.encode(value, "UTF-8");
            } catch (Throwable e) {
                Logger.w(e);
                Map stat = new HashMap(8);
                stat.put("msg", "encode:" + e.getMessage());
                StatReporter.reportStat("ev_error", "encrypt", stat);
            }
        }

        params.append("&")
                .append(key).append("=").append(value);
        return this;
    }
}
