package com.uc.platform.base.ucparam;

import android.content.Context;
import android.net.Uri;

/**
 * Expands UC params in URLs: a URL carrying {@code uc_param_str=<keys>} (two letters a key, e.g.
 * "chbi") on a host the interceptor lets through gets {@code &key=value} appended for each key
 * the interceptor serves.
 */
public final class UCParamExpander {

    public interface Interceptor {
        boolean whitelistEqualsMatchHost(String host);

        boolean whitelistEndsMatches(String host);

        String onGetUCParam(String key);

        boolean shouldInterceptGetUCParam(String key);
    }

    static final String PARAM = "uc_param_str=";

    private static Context sContext;
    private static Interceptor sInterceptor;

    private UCParamExpander() {
    }

    public static void init(Context context, Interceptor interceptor) {
        sContext = context;
        sInterceptor = interceptor;
    }

    public static String expandUCParamFromUrl(String url) {
        Interceptor interceptor = sInterceptor;
        if (url == null || interceptor == null) {
            return url;
        }
        int start = url.indexOf(PARAM);
        if (start < 0) {
            return url;
        }
        String host = Uri.parse(url).getHost();
        if (host == null || !(interceptor.whitelistEqualsMatchHost(host) || interceptor.whitelistEndsMatches(host))) {
            return url;
        }
        int fragment = url.indexOf('#');
        String tail = fragment >= 0 ? url.substring(fragment) : "";
        String head = fragment >= 0 ? url.substring(0, fragment) : url;
        start = head.indexOf(PARAM);
        if (start < 0) {
            return url;
        }
        start += PARAM.length();
        int end = head.indexOf('&', start);
        String keys = head.substring(start, end < 0 ? head.length() : end);
        StringBuilder sb = new StringBuilder(head);
        for (int i = 0; i + 2 <= keys.length(); i += 2) {
            String key = keys.substring(i, i + 2);
            if (interceptor.shouldInterceptGetUCParam(key)) {
                String value = interceptor.onGetUCParam(key);
                sb.append('&').append(key).append('=').append(value == null ? "" : value);
            }
        }
        return sb.append(tail).toString();
    }
}
