/*
 * Collects startup attributes into a string map and sends it as a custom UT analytics hit. The map
 * covers boot kind, install state, first call of the day, Android id, last known location, the two
 * source strings, total RAM, account, granted permissions and notification state. Day tracking
 * saves the last reported day through SpUtils, so each call can change that stored value.
 */
package com.uc.platform.sample;

import com.amap.api.location.AMapLocation;
import com.uc.account.sdk.AccountApi;
import com.uc.account.sdk.data.AccountInfo;
import com.uc.platform.framework.base.lifecycle.ActivityTracker;
import com.uc.platform.framework.util.SpUtils;
import com.uc.platform.sample.base.booter.BootType;
import com.uc.platform.sample.base.info.InstallInfo;
import com.uc.platform.sample.base.permission.PermissionManager;
import com.uc.platform.sample.base.ut.viewtracker.UtGlobalProperties;
import com.uc.platform.sample.location.LocationHelper;
import com.uc.push.util.PushUtil;
import com.uc.util.base.device.DeviceUtils;
import com.uc.util.base.device.MemoryUtils;
import com.ut.mini.UTAnalytics;
import com.ut.mini.internal.UTOriginalCustomHitBuilder;

import java.util.HashMap;
import java.util.Map;

public final class StartupReporter {
    public static void report(BootType type, String srce, String third_src) {
        Map<String, String> m = new HashMap<>();
        m.put("start_type", type.isColdBoot() ? "cold_start" : "hot_start");
        String run_type;
        // A new install takes priority. Otherwise a versionChangeState of 0 is treated as not yet
        // computed, so InstallInfo.init() runs before the state is read again, and only state 1
        // counts as an upgrade.
        if (InstallInfo.isNewInstall()) {
            run_type = "new_install_first";
        } else {
            if (InstallInfo.versionChangeState == 0) {
                InstallInfo.init();
            }
            boolean isUpgrade = InstallInfo.versionChangeState == 1;
            if (isUpgrade) {
                run_type = "upgrade_install_first";
            } else {
                run_type = "normal";
            }
        }
        m.put("run_type", run_type);
        // days since the epoch, shifted by 8 hours
        long currentDayInMills = (System.currentTimeMillis() + 28800000L) / 86400000L;
        long lastDayInMills = SpUtils.getLong("9664302A405DA1820E68DD54BE1E9868", "90E7A89F53D0780CCB5D3E7B995BA77B", 0L);
        // The first call on a new day, or with nothing stored yet, differs from the saved day and
        // saves the new one, so later calls that day send 0.
        boolean isFirst = currentDayInMills != lastDayInMills;
        if (isFirst) {
            SpUtils.putLong("9664302A405DA1820E68DD54BE1E9868", "90E7A89F53D0780CCB5D3E7B995BA77B", currentDayInMills);
        }
        m.put("is_first", isFirst ? "1" : "0");
        m.put("android_id", DeviceUtils.getAndroidId());

        // Latitude and longitude are added only when the location client has a last known fix;
        // otherwise both keys are absent.
        AMapLocation aMapLocation = LocationHelper.Holder.INSTANCE.locationClient.getLastKnownLocation();
        if (aMapLocation != null) {
            m.put("lat", String.valueOf(aMapLocation.getLatitude()));
            m.put("lon", String.valueOf(aMapLocation.getLongitude()));
        }

        m.put("srce", srce);
        m.put("third_src", third_src);
        m.put("ram", String.valueOf(MemoryUtils.getTotalRam()));
        // uid and loginType stay empty strings when no account is logged in or its info is null,
        // so both keys are always sent.
        String uid = "";
        String loginType = "";
        if (AccountApi.isLogin()) {
            AccountInfo info = AccountApi.getAccountInfo();
            if (info != null) {
                loginType = info.getThirdpartyPlatform().getThirdpartyName();
                uid = info.getUid();
            }
        }
        m.put("uid", uid);
        m.put("loginType", loginType);

        PermissionManager manager = PermissionManager.getInstance();
        boolean has;
        // Each permission is sent as 1 only when checkPermission returns 1; any other result is
        // sent as 0.
        has = 1 == manager.checkPermission("android.permission.WRITE_EXTERNAL_STORAGE");
        m.put("storage_permission", has ? "1" : "0");
        manager = PermissionManager.getInstance();
        has = 1 == manager.checkPermission("android.permission.READ_PHONE_STATE");
        m.put("device_info_permission", has ? "1" : "0");
        manager = PermissionManager.getInstance();
        has = 1 == manager.checkPermission("android.permission.CAMERA");
        m.put("camera_permission", has ? "1" : "0");
        manager = PermissionManager.getInstance();
        has = 1 == manager.checkPermission("android.permission.RECORD_AUDIO");
        m.put("mic_permission", has ? "1" : "0");
        manager = PermissionManager.getInstance();
        has = 1 == manager.checkPermission("android.permission.ACCESS_FINE_LOCATION");
        m.put("gps_info_permission", has ? "1" : "0");

        boolean pushOn = PushUtil.isNotificationEnabled(ActivityTracker.InstanceHolder.instance.mApplication);
        m.put("push_permission", pushOn?"1":"0");

        m.put("_priority", "9");
        // The property map is escaped by UtGlobalProperties before it becomes the hit's
        // properties, and the built hit is sent through the default tracker.
        UTOriginalCustomHitBuilder hitBuilder = new UTOriginalCustomHitBuilder("", 1012, "", "", "", UtGlobalProperties.escapeProperties(m));
        UTAnalytics.getInstance().getDefaultTracker().send(hitBuilder.build());
    }

}
