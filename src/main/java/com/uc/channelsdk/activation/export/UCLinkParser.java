/*
 * Turns a link string or Uri into a UCLink. It accepts uclink-scheme links directly, and
 * ucweb-scheme links that carry a uclink in their __uclink__ query parameter. A ucweb wrapper is
 * unwrapped first and reported as a ucweb_cmpt event. The path, minus a leading segment equal to
 * the current app key, then becomes the biz. Each query parameter goes either to a fixed UCLink
 * field or, if unrecognised, into the link's Action. Anything that is not uclink after unwrapping
 * yields null.
 */
package com.uc.channelsdk.activation.export;

import activation.ActivationContextManager;

import android.net.Uri;

import com.uc.channelsdk.base.business.BaseContextManager;
import com.uc.channelsdk.base.business.stat.EventHelper;
import com.uc.channelsdk.base.util.StringUtils;

import java.util.HashMap;
import java.util.Set;

public class UCLinkParser {

    /**
     * Null or empty strings return null without parsing; any other string goes through the Uri
     * overload.
     */
    public static UCLink parseUCLink(String link) {
        if (StringUtils.isEmpty(link)) {
            return null;
        }

        Uri uri = Uri.parse(link);
        return parseUCLink(uri);
    }

    public static UCLink parseUCLink(Uri uri) {
        if (uri == null) {
            return null;
        }

        if ("ucweb".equalsIgnoreCase(uri.getScheme())) {
            String ucLinkStr = uri.getQueryParameter("__uclink__");
            if (!StringUtils.isEmpty(ucLinkStr)) {
                EventHelper eventHelper = ActivationContextManager.Holder.instance.eventHelper;
                HashMap<String, String> params = new HashMap<>();
                params.put("ucweb_link", uri.toString());
                params.put("convert_uclink", ucLinkStr);
                eventHelper.onEvent("ucweb_cmpt", params);
                // Replacing uri means every later step reads only the inner link; the event above
                // is still sent even if that inner link then fails the uclink scheme check.
                uri = Uri.parse(ucLinkStr);
            }
        }
        
        if (!"uclink".equalsIgnoreCase(uri.getScheme())) {
            return null;
        }

        UCLink ucLink = new UCLink();
        ucLink.setOriginUri(uri);

        String path = uri.getPath();
        String biz = null;
        if (!StringUtils.isEmpty(path)) {
            String ck = BaseContextManager.getInstance().getAppKey();
            if (!StringUtils.isEmpty(ck)) {
                // Example with app key abc: /abc/open gives biz /open, /abc gives an empty biz,
                // and /abcd/open keeps its full path because the key must match a whole segment.
                // With no path, biz stays null.
                String pathKey = "/" + ck;
                // strip a leading app key segment from the path
                if (path.equals(pathKey) || path.startsWith(pathKey + "/")) {
                    biz = path.substring(pathKey.length());
                } else {
                    biz = path;
                }
            } else {
                biz = path;
            }
        }

        ucLink.setBiz(biz);

        UCLink.Action action = new UCLink.Action();
        ucLink.setAction(action);

        Set<String> names = uri.getQueryParameterNames();
        // Names match case-insensitively, but each value is read back by the exact name, so for a
        // repeated key getQueryParameter returns its first value.
        for (String name : names) {
            if (StringUtils.isEmpty(name)) {
                continue;
            }
            if ("src_ch".equalsIgnoreCase(name)) {
                ucLink.setSrcChannel(uri.getQueryParameter(name));
            } else if ("src_bid".equalsIgnoreCase(name)) {
                ucLink.setSrcBid(uri.getQueryParameter(name));
            } else if ("src_scene".equalsIgnoreCase(name)) {
                ucLink.setSrcScene(uri.getQueryParameter(name));
            } else if ("action".equalsIgnoreCase(name)) {
                action.setActionName(uri.getQueryParameter(name));
            } else if ("src_pkg".equalsIgnoreCase(name)) {
                ucLink.setSrcPackageName(uri.getQueryParameter(name));
            } else if ("show_back".equalsIgnoreCase(name)) {
                // The show flags are true only for the value 1; 0, true or an empty value all give
                // false.
                ucLink.setShowBack("1".equalsIgnoreCase(uri.getQueryParameter(name)));
            } else if ("show_logo".equalsIgnoreCase(name)) {
                ucLink.setShowLogo("1".equalsIgnoreCase(uri.getQueryParameter(name)));
            } else if ("show_guide".equalsIgnoreCase(name)) {
                ucLink.setShowGuide("1".equalsIgnoreCase(uri.getQueryParameter(name)));
            } else if ("show_main".equalsIgnoreCase(name)) {
                ucLink.setShowMainWindow("1".equalsIgnoreCase(uri.getQueryParameter(name)));
            } else if ("src_page".equalsIgnoreCase(name)) {
                ucLink.setBackPage(uri.getQueryParameter(name));
            } else if ("src_desc".equalsIgnoreCase(name)) {
                ucLink.setBackDescription(uri.getQueryParameter(name));
            } else if ("back_color".equalsIgnoreCase(name)) {
                ucLink.setBgColor(uri.getQueryParameter(name));
            } else {
                // Unrecognised names are kept as Action parameters under their original spelling,
                // next to the action name set above.
                action.setParameter(name, uri.getQueryParameter(name));
            }
        }

        return ucLink;
    }
}
