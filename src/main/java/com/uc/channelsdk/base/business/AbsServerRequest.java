/*
 * Base for one server call: subclasses supply the URL, the JSON body, response parsing and a
 * result callback. This class builds the HTTP request and the shared device, package and SDK
 * sections of the body. ServerRequestHandler calls prepareRequestData on the submitting thread,
 * then buildRequestBody, buildServerRequest and parseResponseString on a worker, and finally
 * onResult.
 */
package com.uc.channelsdk.base.business;

import android.content.Context;
import android.graphics.Point;

import com.uc.channelsdk.base.ShellFeatureConfig;
import com.uc.channelsdk.base.export.ChannelGlobalSetting;
import com.uc.channelsdk.base.net.ServerRequest;
import com.uc.channelsdk.base.util.StringUtils;
import com.uc.channelsdk.base.util.SystemObserver;

import java.util.HashMap;

public abstract class AbsServerRequest<T> {
    /**
     * Copied into each ServerRequest, so setRetryTimes must be called before the handler builds
     * one.
     */
    private int retryTimes = 1;
    protected final Context mContext;

    public AbsServerRequest(Context context){
        mContext = context;
    }

    /**
     * 获取调用接口的 url
     */
    public abstract String getRequestUrl();

    /**
     * Runs on the caller's thread before the task is queued; subclasses can override it to gather
     * data there.
     */
    public void prepareRequestData(){
    }

    public abstract String buildRequestBody();

    public String getRealUrl() {
        String real = getRequestUrl();
        // In debug mode the same endpoint is called with _pre=1 appended, for example /v2/sdkClick
        // becomes /v2/sdkClick?_pre=1.
        if (ChannelGlobalSetting.getInstance().isDebug()) {
            return real + "?_pre=1";
        }
        return real;
    }

    public ServerRequest buildServerRequest(String body) {
        ServerRequest req = new ServerRequest(getRealUrl(), 1);
        req.setRequestBody(body);
        // Both timeouts are 10 seconds, given in milliseconds.
        req.setConnectTimeOut(10 * 1000);
        req.setSocketTimeOut(10 * 1000);
        req.setRetryTimes(retryTimes);
        return req;
    }

    public abstract T parseResponseString(String body);

    /**
     * Receives a null result and a non-zero code when any step fails; statusCode is 0 only for a
     * parsed success.
     */
    public abstract void onResult(T result, int statusCode);

    /*
    * Package fields; values not present in the host package info map are sent as "".
    * */
    public final ProtocolField.PackageInfo generatePackageInfo(HashMap<String, String> packageMap) {
        ProtocolField.PackageInfo packageInfo = new ProtocolField.PackageInfo();
        // appKey comes from the shared BaseContextManager, not from the packageMap argument.
        packageInfo.appKey = BaseContextManager.getInstance().getAppKey();
        packageInfo.pkg = SystemObserver.getPackageName(mContext);
        packageInfo.ver = SystemObserver.getVersionName(mContext);
        packageInfo.bid = getMapValue(packageMap, "bid");
        packageInfo.lang = getMapValue(packageMap, "lang");
        packageInfo.sn = getMapValue(packageMap, "sn");
        packageInfo.bseq = getMapValue(packageMap, "bseq");
        packageInfo.ch = getMapValue(packageMap, "ch");
        packageInfo.btype = getMapValue(packageMap, "btype");
        packageInfo.bmode = getMapValue(packageMap, "bmode");
        packageInfo.pver = getMapValue(packageMap, "pver");
        packageInfo.sver = getMapValue(packageMap, "sver");
        packageInfo.aid = getMapValue(packageMap, "aid");
        packageInfo.cid = getMapValue(packageMap, "cid");
        return packageInfo;
    }

    /*
    * Device fields; screensize is formatted as "WidthxHeight", utdid, oaid and umid come from the host package info map.
    * */
    public final ProtocolField.DeviceInfo generateDeviceInfo(HashMap<String, String> packageMap) {
        ProtocolField.DeviceInfo deviceInfo = new ProtocolField.DeviceInfo();
        deviceInfo.fr = SystemObserver.getOS();
        deviceInfo.utdid = getMapValue(packageMap, "utdid");
        Point screenSize = SystemObserver.getRealScreenSize(mContext);
        // A 1080 by 2340 screen becomes 1080x2340; with no known size the field is empty.
        String screenSizeStr = screenSize != null ? (screenSize.x + "x" + screenSize.y) : "";
        deviceInfo.screensize = screenSizeStr;
        deviceInfo.ip = SystemObserver.getLocalIPAddress();
        deviceInfo.mac = SystemObserver.getMacAddress(true);
        deviceInfo.imei = SystemObserver.getIMEI(mContext);
        deviceInfo.imsi = SystemObserver.getIMSI(mContext);
        deviceInfo.brand = SystemObserver.getPhoneBrand();
        deviceInfo.model = SystemObserver.getPhoneModel();
        deviceInfo.hardwareId = SystemObserver.getAndroidID(mContext);
        deviceInfo.buildId = SystemObserver.getBuildId();
        deviceInfo.release = SystemObserver.getAndroidRelease();
        deviceInfo.ua = SystemObserver.generateDefaultUA();
        deviceInfo.oaid = getMapValue(packageMap, "oaid");
        deviceInfo.umidToken = getMapValue(packageMap, "umid");
        return deviceInfo;
    }

    /**
     * Static because it needs no context; both values come from ShellFeatureConfig.
     */
    public static ProtocolField.SDKInfo generateSDKInfo() {
        ProtocolField.SDKInfo sdkInfo = new ProtocolField.SDKInfo();
        sdkInfo.type = ShellFeatureConfig.SDK_PLATFORM;
        sdkInfo.ver = ShellFeatureConfig.SDK_VERSION;
        return sdkInfo;
    }

    /**
     * Normalises a null map, a missing key, and null or empty values to the empty string, so none
     * of the fields it fills is null.
     */
    private static String getMapValue(HashMap<String, String> map, String key) {
        if (map == null || !map.containsKey(key)) {
            return "";
        }
        String val = map.get(key);
        if (StringUtils.isEmpty(val)) {
            return "";
        }
        return val;
    }

    public final void setRetryTimes(int times) {
        this.retryTimes = times;
    }
}
