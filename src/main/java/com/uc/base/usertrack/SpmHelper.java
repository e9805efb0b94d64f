/*
 * Builds dotted spm strings and cleans property maps for the tracker. Missing spm parts fall back
 * first to the current page's values and then to fixed defaults. When no page is supplied, the
 * current page comes from PageStateManager.
 */
package com.uc.base.usertrack;

import com.uc.base.usertrack.state.PageStateManager;
import com.uc.base.usertrack.viewtracker.pageview.PageViewInfo;
import com.uc.common.util.text.StringUtils;

import java.util.HashMap;
import java.util.Map;

public final class SpmHelper {
    public static String defaultSpmCode = "a2s0j";
    private static String TAG = "SpmHelper";
    public static String unknownPageName = "page_uc_unknown";
    public static String unknownSpmPart = "unknown";

    /**
     * Each of the two parts is resolved on its own: the argument if non-empty, otherwise the
     * page's value if non-empty, otherwise the default. For example, ("", null, a page with
     * spmCode "p" and an empty spmPart) gives "p.unknown".
     */
    public static String buildSpm(String str, String str2, PageViewInfo pageViewInfo) {
        if (StringUtils.isEmpty(str)) {
            str = defaultSpmCode;
            if (pageViewInfo != null && StringUtils.isNotEmpty(pageViewInfo.spmCode)) {
                str = pageViewInfo.spmCode;
            }
        }
        if (StringUtils.isEmpty(str2)) {
            str2 = unknownSpmPart;
            if (pageViewInfo != null && StringUtils.isNotEmpty(pageViewInfo.spmPart)) {
                str2 = pageViewInfo.spmPart;
            }
        }
        return str + "." + str2;
    }

    public static String buildFullSpm(String str, String str2, String str3, String str4) {
        // Only the first two parts get fallbacks. str3 and str4 are appended as given, so a null
        // appears as "null".
        return buildSpm(str, str2, PageStateManager.Holder.INSTANCE.getCurrentPage()) + "." + str3 + "." + str4;
    }

    public static String getCurrentPageName() {
        PageViewInfo currentPage = PageStateManager.Holder.INSTANCE.getCurrentPage();
        if (currentPage == null || StringUtils.isEmpty(currentPage.pageName)) {
            return "";
        }
        return currentPage.pageName;
    }

    /**
     * Always returns a new HashMap, which is empty for null input. Entries with a null key or
     * value are dropped, and ',' and '=' in the rest become '@'; for example, {"a=b": "1,2"}
     * becomes {"a@b": "1@2"}. Keys that become equal after escaping collapse into one entry.
     */
    public static Map<String, String> sanitizeMap(Map<String, String> map) {
        HashMap<String, String> hashMap = new HashMap<>();
        if (map == null) {
            return hashMap;
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (!(entry.getKey() == null || entry.getValue() == null)) {
                hashMap.put(escapeSeparators(entry.getKey()), escapeSeparators(entry.getValue()));
            }
        }
        return hashMap;
    }

    private static String escapeSeparators(String str) {
        if (str == null) {
            return null;
        }
        return str.replaceAll(",|=", "@");
    }
}
