/*
 * Manages global properties on UTAnalytics' default tracker. Each setter and remover forwards
 * straight to the tracker, and updateUidProperty sets or removes ucuid based on the account state.
 * escapeProperties prepares a map for the tracker by dropping entries with null parts and
 * replacing separator characters.
 */
package com.uc.platform.sample.base.ut.viewtracker;

import com.uc.account.sdk.AccountApi;
import com.uc.account.sdk.data.AccountInfo;
import com.ut.mini.UTAnalytics;

import java.util.HashMap;
import java.util.Map;

public final class UtGlobalProperties {
    /**
     * When logged in with account info, ucuid is set to the uid. When logged out, it is removed.
     * When logged in but info is null, any existing value is left unchanged.
     */
    public static void updateUidProperty() {
        if (AccountApi.isLogin()) {
            AccountInfo accountInfo = AccountApi.getAccountInfo();
            if (accountInfo != null) {
                setGlobalProperty("ucuid", accountInfo.getUid());
                return;
            }
            return;
        }
        removeGlobalProperty("ucuid");
    }

    public static void removeGlobalProperty(String str) {
        UTAnalytics.getInstance().getDefaultTracker().removeGlobalProperty(str);
    }

    public static void setGlobalProperties(Map<String, String> map) {
        for (Map.Entry<String, String> next : map.entrySet()) {
            UTAnalytics.getInstance().getDefaultTracker().setGlobalProperty(next.getKey(), next.getValue());
        }
    }

    public static void setGlobalProperty(String str, String str2) {
        UTAnalytics.getInstance().getDefaultTracker().setGlobalProperty(str, str2);
    }

    /**
     * Returns a new HashMap and leaves the input untouched. Keys are escaped too, so keys
     * differing only in separators merge: "a=b" and "a,b" both become "a@b", and the entry
     * iterated last wins.
     */
    public static Map<String, String> escapeProperties(Map<String, String> map) {
        Map<String, String> hashMap = new HashMap<>();
        for (Map.Entry<String, String> next : map.entrySet()) {
            if (!(next.getKey() == null || next.getValue() == null)) {
                hashMap.put(escapeValue(next.getKey()), escapeValue(next.getValue()));
            }
        }
        return hashMap;
    }

    // Commas and equals signs are separators in the tracker's property format.
    private static String escapeValue(String str) {
        if (str == null) {
            return null;
        }
        // Each comma or equals sign becomes "@", so "k=v,w" becomes "k@v@w".
        return str.replaceAll(",|=", "@");
    }
}
