/*
 * Builds and caches a user-agent string made of package name, version name and device brand.
 * getUserAgent computes it once from the SDK's context and returns the cached value afterward. A
 * package lookup failure returns null without caching, so a later call tries again.
 */
package com.huawei.updatesdk.support.useragent;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.SystemProperties;

import com.huawei.updatesdk.sdk.service.app.SdkContextHolder;
import com.huawei.updatesdk.sdk.util.text.StringUtil;

public final class UserAgentProvider {
    private static final String TAG = "a";
    private static String userAgent;

    public static String getUserAgent() {
        String str = userAgent;
        if (str != null) {
            return str;
        }
        try {
            StringBuilder sb = new StringBuilder(SdkContextHolder.getInstance().context.getPackageName());
            PackageInfo packageInfo = SdkContextHolder.getInstance().context.getPackageManager().getPackageInfo(SdkContextHolder.getInstance().context.getPackageName(), 0);
            if (packageInfo != null) {
                // The version follows the package name with no separator: package p, version 1.2
                // and brand X give p1.2_X.
                sb.append(packageInfo.versionName);
            }
            String str2 = SystemProperties.get("ro.product.brand", "");
            sb.append("_");
            // An empty brand property is replaced by other, so the part after the underscore is
            // never empty.
            if (StringUtil.isEmpty(str2)) {
                str2 = "other";
            }
            sb.append(str2);
            // Cached only on success, so the system lookups run just once per process after a
            // successful call.
            userAgent = sb.toString();
            return userAgent;
        } catch (PackageManager.NameNotFoundException e) {
            StringBuilder sb2 = new StringBuilder("getUserAgent() ");
            sb2.append(e.toString());
            return null;
        }
    }

    private UserAgentProvider() {
    }
}
