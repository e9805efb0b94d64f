/*
 * Builds one shared analytics SDK instance and gives it a params provider that returns a lazily
 * built map of common parameters. The map is created once under the class lock with double-checked
 * locking, and the field is never reset, so every later caller gets the same map object. The
 * volatile field makes the fully filled map visible to other threads.
 */
package com.uc.platform.sample.base.analytics;

import android.app.Application;

import com.uc.platform.base.PlatformInnerAPI;
import com.ut.device.UTDevice;

import java.util.HashMap;
import java.util.Map;

public class Analytics {

    private static volatile Map<String, String> commonParams;
    public static com.efs.sdk.base.EfsSdk sdkInstance;

    /**
     * The device id from UTDevice becomes the SDK uid, and an exception thrown while building
     * leaves sdkInstance as it was.
     */
    public static void initSdk(Application app) {

        try {
            if (sdkInstance == null) {
                synchronized (Analytics.class) {
                    sdkInstance = new com.efs.sdk.base.EfsSdk.Builder(app, "YOUR_APP_ID", "YOUR_APP_SECRET")
                        .setUid(UTDevice.getUtdid(app))
                        .setDebug(false)
                        .setIntl(false)
                        .setParamsProvider(new com.efs.sdk.base.EfsSdk.Builder.ParamsProvider() {
                            @Override
                            public Map<String, String> getParams() {
                                // Delegates to getCommonParams, so the map is built on the first
                                // request and the same cached map is returned after that.
                                return getCommonParams();
                            }
                        }).build();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * 获取公参
     */
    public static Map<String, String> getCommonParams() {
        if (commonParams == null) {
            synchronized (Analytics.class) {
                // The second null check inside the lock stops a thread that waited on the lock
                // from rebuilding a map that another thread has just published.
                if (commonParams == null) {
                    Map<String, String> params = new HashMap<>();

                    String version = PlatformInnerAPI.apkInfo().getAppVersionName();
                    params.put("bver", version);

                    String subversion = PlatformInnerAPI.apkInfo().getAppSubversion();
                    params.put("bsver", subversion);

                    String product = PlatformInnerAPI.apkInfo().getAppPrd();
                    params.put("product", product);

                    String build_serial = "200420103452";
                    params.put("bserial", build_serial);
                    // The map is assigned only after all four keys are in, so readers of the
                    // volatile field never see a partly filled map.
                    commonParams = params;
                }
            }
        }

        return commonParams;
    }
}
