/*
 * Request bean for the update check. The constructor fills values that stay fixed for the
 * request's life: target URL, appId, backup store URL, package name and two device identifiers.
 * prepare fills values that reflect the moment it runs: timestamp, network info, server tag, and
 * protocol and service versions. toUrlParams and toString are the output side, and serialization
 * is left entirely to RequestBean.
 */
package com.huawei.updatesdk.request;

import com.huawei.updatesdk.sdk.lib.util.EncodeUtil;
import com.huawei.updatesdk.sdk.lib.util.HashUtil;
import com.huawei.updatesdk.sdk.lib.util.id.IdUtil;
import com.huawei.updatesdk.sdk.lib.util.net.NetworkUtil;
import com.huawei.updatesdk.sdk.service.app.AppContext;
import com.huawei.updatesdk.sdk.service.storekit.bean.RequestBean;
import com.huawei.updatesdk.service.config.UpdateSettings;
import com.huawei.updatesdk.service.config.UrlConfig;

public class CheckRequest extends RequestBean {
    public String appStoreUrl = null;
    private int type = 0;
    private String packageName = null;
    private String sdkVersion = null;
    private String netInfo = null;
    private String protocolVersion = null;
    private String timestamp = null;
    private String serviceVersion = null;
    private String serverTag = null;
    public boolean useHttps = true;
    private boolean forceUpdate = false;
    private String deviceId = null;
    private String deviceHash = null;
    public boolean localMode = false;
    private String signature = null;

    /**
     * Reads UrlConfig, UpdateSettings and AppContext's context directly, so those singletons must
     * be set up before any CheckRequest is created.
     */
    public CheckRequest() {
        this.url = UrlConfig.StoreUrl.getUrl();
        this.appId = "tlsApis";
        this.appStoreUrl = UpdateSettings.getInstance().getBackupUrl();
        this.packageName = AppContext.getInstance().context.getPackageName();
        // deviceId and deviceHash each make their own IdUtil.newId call, passed through different
        // transforms.
        this.deviceId = HashUtil.hash(IdUtil.newId());
        this.deviceHash = EncodeUtil.encode(IdUtil.newId(), 16);
    }

    @Override
    public final void prepare() {
        // These fields are filled here rather than in the constructor, so each call refreshes the
        // timestamp and network state. Until prepare runs they stay null.
        this.timestamp = String.valueOf(System.currentTimeMillis());
        this.netInfo = String.valueOf(NetworkUtil.getNetInfo(AppContext.getInstance().context));
        this.serverTag = UpdateSettings.getInstance().serverTag;
        this.protocolVersion = "4010002";
        this.serviceVersion = "0500";
    }

    @Override
    public String toString() {
        // Prints appName under the label method_. net_ shows null until prepare has run.
        return getClass().getName() + " {\n\tmethod_: " + this.appName + "\n\tnet_: " + this.netInfo + "\n}";
    }

    public final void setSignature(String str) {
        this.signature = str;
    }

    @Override
    public final String toUrlParams() throws IllegalAccessException, IllegalArgumentException {
        // Final and defers fully to RequestBean's serialization, so subclasses such as DeviceInfo
        // cannot change it.
        return "" + super.toUrlParams();
    }
}
