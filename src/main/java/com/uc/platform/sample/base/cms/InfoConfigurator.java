/*
 * Builds the CMSConfig that the CMS SDK uses to describe this device and user. getConfig combines
 * the environment flag from BaseEnvHolder, the channel and the OS release. It adds the province
 * and city from the last known location, and the operator name and IP from NetworkInfoUtil. It
 * also adds a network-type code, the uid from the holder's store, the utdid and the screen size.
 * The location, operator and IP values may be null.
 */
package com.uc.platform.sample.base.cms;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.amap.api.location.AMapLocation;
import com.uc.platform.framework.base.lifecycle.ActivityTracker;
import com.uc.platform.framework.util.network.NetworkType;
import com.uc.platform.sample.base.NetworkInfoUtil;
import com.uc.platform.sample.location.LocationHelper;
import com.uc.platform.sample.toolbox.channel.ChannelConstants;
import com.uc.sdk.cms.config.CMSConfig;
import com.uc.sdk.cms.config.CMSConfigurator;
import com.uc.util.base.device.DeviceUtil;

public final class InfoConfigurator implements CMSConfigurator {

    final String utdid;
    final BaseEnvHolder holder;

    public InfoConfigurator(BaseEnvHolder holder, String utdid) {
        this.holder = holder;
        this.utdid = utdid;
    }

    @NonNull
    @Override
    public final CMSConfig getConfig() {
        CMSConfig.Builder builder = new CMSConfig.Builder()
                .setEnv(holder.getEnvFlag())
                .setChannel(ChannelConstants.channel)
                .setRom(Build.VERSION.RELEASE)
                .setProv(getProv())
                .setCity(getCity())
                .setBid("37167")
                .setIsp(NetworkInfoUtil.getOperatorName())
                .setIp(NetworkInfoUtil.getIpAddress());
        // The context comes from ActivityTracker's singleton, which must already hold the
        // application before getConfig is called.
        NetworkType networkType = getNetworkType(ActivityTracker.InstanceHolder.instance.mApplication);
        // getStatusCode turns the network type into the numeric string sent as netType. The uid is
        // null when the store has no "uid" entry.
        builder = builder
                .setNetType(String.valueOf(networkType.getStatusCode()))
                .setUserId(holder.store.params.get("uid"))
                .setUtdid(utdid);

        // Width is always the shorter side and height the longer one, so a 1080x2340 screen
        // reports 1080 and 2340 in either orientation.
        int minSide = Math.min(DeviceUtil.screenWidth, DeviceUtil.screenHeight);
        int maxSide = Math.max(DeviceUtil.screenWidth, DeviceUtil.screenHeight);
        builder.addExtraInfo("width", String.valueOf(minSide));
        builder.addExtraInfo("height", String.valueOf(maxSide));
        builder.addExtraInfo("bseq", "200420103452");
        return builder.build();
    }

    private String getProv() {
        AMapLocation location = LocationHelper.Holder.INSTANCE.locationClient.getLastKnownLocation();
        // A missing location or an empty province gives null rather than an empty string.
        if (location == null || TextUtils.isEmpty(location.getProvince())) {
            return null;
        }
        return location.getProvince();
    }

    private String getCity() {
        AMapLocation location = LocationHelper.Holder.INSTANCE.locationClient.getLastKnownLocation();
        // Follows the same rule as getProv, applied to the city.
        if (location == null || TextUtils.isEmpty(location.getCity())) {
            return null;
        }
        return location.getCity();
    }

    // Maps the active connection (wifi or mobile subtype) to a NetworkType
    private static NetworkType getNetworkType(Context context) {
        // Stays NETWORK_NO when there is no active network or it is not available.
        NetworkType type = NetworkType.NETWORK_NO;
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        if (activeNetworkInfo != null && activeNetworkInfo.isAvailable()) {
            // 1 and 0 are the platform's wifi and mobile connection types. Any other available
            // connection type becomes NETWORK_UNKNOWN.
            if (activeNetworkInfo.getType() == 1) {
                type = NetworkType.NETWORK_WIFI;
            } else if (activeNetworkInfo.getType() == 0) {
                // Mobile subtypes are grouped into 2G, 3G, 4G and 5G buckets. For example, subtype
                // 13 yields NETWORK_4G and 20 yields NETWORK_5G.
                switch (activeNetworkInfo.getSubtype()) {
                    case 1:
                    case 2:
                    case 4:
                    case 7:
                    case 11:
                    case 16:
                        type = NetworkType.NETWORK_2G;
                        break;
                    case 3:
                    case 5:
                    case 6:
                    case 8:
                    case 9:
                    case 10:
                    case 12:
                    case 14:
                    case 15:
                    case 17:
                        type = NetworkType.NETWORK_3G;
                        break;
                    case 13:
                    case 18:
                        type = NetworkType.NETWORK_4G;
                        break;
                    case 20:
                        type = NetworkType.NETWORK_5G;
                        break;
                    default: {
                        // Unlisted subtypes fall back to the subtype name: TD-SCDMA, WCDMA or
                        // CDMA2000 in any letter case count as 3G. For example, "wcdma" gives
                        // NETWORK_3G, and any other name gives NETWORK_UNKNOWN.
                        String subtypeName = activeNetworkInfo.getSubtypeName();
                        type = !subtypeName.equalsIgnoreCase("TD-SCDMA") && !subtypeName.equalsIgnoreCase("WCDMA")
                                && !subtypeName.equalsIgnoreCase("CDMA2000") ? NetworkType.NETWORK_UNKNOWN
                                : NetworkType.NETWORK_3G;
                        break;
                    }
                }
            } else {
                type = NetworkType.NETWORK_UNKNOWN;
            }
        }
        return type;
    }
}
