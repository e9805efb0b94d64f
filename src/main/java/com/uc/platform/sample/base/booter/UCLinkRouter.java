/*
 * Maps an incoming link action to an app event or a route. For "send_biz" and "open_biz", the
 * "biz" parameter is URL-decoded and its query string is split into decoded key/value pairs.
 * send_biz broadcasts these pairs, open_biz dispatches them to the path before the "?", and
 * "open_url" routes the decoded url to the web container. Unknown actions are ignored.
 */
package com.uc.platform.sample.base.booter;

import android.text.TextUtils;

import com.uc.channelsdk.activation.export.UCLink;
import com.uc.flutter.imp.broadcast.BroadcastPlugin;
import com.uc.platform.framework.base.FrameworkApiImpl;
import com.uc.platform.sample.base.router.Router;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public final class UCLinkRouter {

    /**
     * Every action, including a missing one, returns true; only a failing decode ends the method,
     * with an exception.
     */
    public static boolean handleLink(UCLink link) throws UnsupportedEncodingException {
        UCLink.Action action = link.getAction();
        if (action == null) {
            return true;
        }
        switch (action.getActionName()) {
            case "send_biz": {
                String biz = action.getParameterValue("biz");
                if (!TextUtils.isEmpty(biz)) {
                    // The whole value is decoded once here, and each key and value is decoded
                    // again below, so a twice-encoded query comes out as plain text.
                    biz = URLDecoder.decode(biz, "UTF-8");
                    if (biz.contains("?")) {
                        String queryStr = biz.substring(biz.indexOf("?") + 1);
                        if (!TextUtils.isEmpty(queryStr)) {
                            String[] parames = queryStr.split("&");
                            HashMap<String, Object> params = new HashMap<>();
                            for (String p: parames) {
                                // The pair is split at the first "=", so "a=b=c" gives key "a" and
                                // value "b=c", and a pair without "=" is dropped.
                                int index = p.indexOf("=");
                                if (index < 0) {
                                    continue;
                                }
                                String key = p.substring(0, index);
                                key = URLDecoder.decode(key, "UTF-8");
                                String value = p.substring(index + 1);
                                value = URLDecoder.decode(value, "UTF-8");
                                params.put(key, value);
                            }
                            // If any pair has key "scene", the static dispatch sends "sendEvent";
                            // otherwise the instance sends "UCLINK_SEND_BIZ_PARAM". Without a "?"
                            // nothing is sent.
                            if (params.containsKey("scene")) {
                                BroadcastPlugin.dispatchEvent("sendEvent", params);
                            } else {
                                BroadcastPlugin.getInstance().dispatchEvent("UCLINK_SEND_BIZ_PARAM", params);
                            }
                        }
                    }
                }
            }
            break;
            case "open_biz": {
                String biz = action.getParameterValue("biz");
                if (!TextUtils.isEmpty(biz)) {
                    biz = URLDecoder.decode(biz, "UTF-8");
                    String path = biz;
                    Map<String, Object> params = new HashMap<>();
                    // Unlike send_biz, an empty query still routes: "page?" gives path "page" with
                    // no params.
                    if (biz.contains("?")) {
                        path = biz.substring(0, biz.indexOf("?"));
                        String queryStr = biz.substring(biz.indexOf("?") + 1);
                        String[] parames = queryStr.split("&");
                        for (String p: parames) {
                            int index = p.indexOf("=");
                            if (index < 0) {
                                continue;
                            }
                            String key = p.substring(0, index);
                            key = URLDecoder.decode(key, "UTF-8");
                            String value = p.substring(index + 1);
                            value = URLDecoder.decode(value, "UTF-8");
                            params.put(key, value);
                        }
                    }
                    // The path is normalized to start with a slash: "home?tab=2" routes to "/home"
                    // with {tab=2}.
                    if (!path.startsWith("/")) {
                        path = "/" + path;
                    }
                    Router.dispatch(new FrameworkApiImpl(), path, params);
                }
            }
            break;
            case "open_url": {
                String url = action.getParameterValue("url");
                // Only a null url is skipped; an empty one is still routed.
                if (url == null) {
                    break;
                }
                url = URLDecoder.decode(url, "UTF-8");
                Map<String, Object> params = new HashMap<>();
                params.put("url", url);
                Router.dispatch(new FrameworkApiImpl(), "/webcontainer/common", params);
            }
            break;
            default: {
                // do nothing
            }
        }
        return true;
    }
}
