/*
 * Device-profile variant of the check request, built only through createDefault. createDefault
 * starts from CheckRequest's constructor defaults, then overrides some of them and adds OS, build,
 * display, network, channel and CPU details into private fields. Its sources are Build,
 * DeviceUtil, ChannelInfo and a system property. AppContext's context and ChannelInfo.current are
 * dereferenced directly, so both must be set before the call.
 */
package com.huawei.updatesdk.request.info;

import android.content.Context;
import android.os.Build;
import android.os.SystemProperties;
import android.util.DisplayMetrics;

import com.huawei.updatesdk.sdk.lib.util.device.DeviceUtil;
import com.huawei.updatesdk.sdk.service.app.AppContext;
import com.huawei.updatesdk.request.CheckRequest;
import com.huawei.updatesdk.support.channel.ChannelInfo;

public final class DeviceInfo extends CheckRequest {
    private int isDebuggable;
    private String osVersion;
    private int mplatformType;
    private String brand = null;
    private String deviceIdentifier;
    private String manufacturer = null;
    private String locale = null;
    private String densityDpi;
    private int networkType;
    private String serialNumber;
    private String buildDisplay;
    private String model;
    private String osVersionShort;
    private int hasWifi = 0;
    private String channelCode = null;
    private int channelNumber = 0;
    private int cpuBits = 1;
    private String appPackageName;
    private String supportsHttps;

    public static DeviceInfo createDefault() {
        DeviceInfo deviceInfo = new DeviceInfo();
        Context context = AppContext.getInstance().context;
        // These three assignments undo the constructor's defaults: the backup URL it loaded from
        // UpdateSettings is dropped and HTTPS is turned off.
        deviceInfo.localMode = true;
        deviceInfo.appStoreUrl = null;
        deviceInfo.useHttps = false;
        deviceInfo.appName = "client.https.front";
        deviceInfo.osVersion = Build.VERSION.RELEASE.trim();
        deviceInfo.setSignature(DeviceUtil.getSignature());
        deviceInfo.mplatformType = 1;
        String versionName = DeviceUtil.getVersionName(context);
        if (versionName != null) {
            // Keep at most the first three dot-separated components.
            int i = 0;
            int i2 = 0;
            while (i2 < versionName.length() && i < 3) {
                if (versionName.charAt(i2) == '.') {
                    i++;
                }
                i2++;
            }
            if (3 == i) {
                versionName = versionName.substring(0, i2 - 1);
            }
        }
        deviceInfo.osVersionShort = versionName;
        deviceInfo.buildDisplay = Build.DISPLAY;
        deviceInfo.model = Build.MODEL;
        DisplayMetrics displayMetrics = DeviceUtil.getDisplayMetrics(AppContext.getInstance().context);
        // Falls back to an empty string when no metrics are returned.
        deviceInfo.densityDpi = displayMetrics != null ? String.valueOf(displayMetrics.densityDpi) : "";
        // deviceIdentifier and serialNumber are both filled from getSerialNumber, each through its
        // own call.
        deviceInfo.deviceIdentifier = DeviceUtil.getSerialNumber();
        deviceInfo.networkType = DeviceUtil.getNetworkType(context);
        deviceInfo.isDebuggable = DeviceUtil.isDebuggable() ? 1 : 0;
        deviceInfo.supportsHttps = "true";
        deviceInfo.serialNumber = DeviceUtil.getSerialNumber();
        // The same value the CheckRequest constructor already set.
        deviceInfo.appId = "tlsApis";
        deviceInfo.appPackageName = AppContext.getInstance().context.getPackageName();
        deviceInfo.channelCode = ChannelInfo.current.channelCode;
        deviceInfo.channelNumber = ChannelInfo.current.channelNumber;
        // Any nonzero Wi-Fi state counts as having Wi-Fi.
        deviceInfo.hasWifi = DeviceUtil.getWifiState() != 0 ? 1 : 0;
        // Set to 2 when the ABI property mentions arm64, otherwise 1. A missing property falls
        // back to the empty default and gives 1.
        deviceInfo.cpuBits = SystemProperties.get("ro.product.cpu.abi", "").contains("arm64") ? 2 : 1;
        return deviceInfo;
    }

    /**
     * Private, so code outside this class can only get instances from createDefault.
     */
    private DeviceInfo() {
    }
}
