/*
 * Turns an ad's fields into a flat string map for stats and then appends the host package info
 * from AdHostManager's context manager.
 */
package com.uc.channelsdk.adhost.business;

import com.uc.channelsdk.adhost.export.AdvertInfo;

import java.util.HashMap;

/** Stat fields of an ad, plus the host package info. */
public final class AdStatHelper {
    private AdStatHelper() {
    }

    /**
     * A null info gives a map with only the host package info. Ad fields that are null are stored
     * as null values.
     */
    public static HashMap<String, String> buildAdvertParams(AdvertInfo info) {
        HashMap<String, String> map = new HashMap<>();
        if (info != null) {
            map.put("ad_bid", info.adBid);
            map.put("ad_ch", info.adCh);
            map.put("ad_pos", info.adPosId);
            map.put("ad_lk", info.UCLink);
            map.put("tg_pkg", info.getTargetPkgName());
            map.put("tg_aid", info.targetAppId);
            map.put("cid", info.cid);
        }
        // putAll runs after the ad fields, so a host entry with the same key wins. For example, ad
        // cid "c1" and host cid "c2" leaves "c2".
        map.putAll(AdHostManager.getContextManager().getHostPackageInfoMap());
        return map;
    }
}
