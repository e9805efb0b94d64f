/*
 * Supplies the network stack's hooks: a typed accessor for the shared engine, a push status
 * listener, a sync host that signs requests and picks the sync address, and an environment config.
 * debugEnabled is the one switch they share. While it is true, the sync host and the env config
 * hand out test addresses, and the config reports debug rather than release.
 */
package com.uc.platform.sample.base.net;

import android.content.Context;

import com.uc.base.net.unet.impl.UnetEngineImpl;
import com.uc.base.net.push.StatusListener;
import com.uc.base.net.push.SyncHost;
import com.uc.base.net.unet.impl.SecurityCodec;
import com.uc.base.net.unet.impl.UnetEngineFactory;
import com.uc.platform.sample.base.NetworkInfoUtil;

public final class NetManager {

    /**
     * Computed once when the class loads, and reused as the key for every signature that sign
     * makes.
     */
    public static final String APP_KEY = NetworkInfoUtil.getSecureNo();
    public static String utdid;
    /**
     * 为 true 时使用测试环境配置
     */
    static boolean debugEnabled = false;

    /**
     * The value from peekEngine() must be a UnetEngineImpl, or this cast throws ClassCastException.
     */
    public static UnetEngineImpl getEngine() {
        return (UnetEngineImpl) UnetEngineFactory.InstanceHolder.INSTANCE.peekEngine();
    }

    public final static class StatusListenerImpl implements StatusListener {
        @Override
        public void onStatusChange(int eventStatus) {
        }
    }


    /**
     * Keeps the context passed in so that each sign call can build its codec.
     */
    public final static class SyncHostImpl implements SyncHost {

        final Context context;

        public SyncHostImpl(Context context) {
            this.context = context;
        }

        @Override
        public void report(int status, String pushId, String appId,
                String channelId, String dsType, String ds) {
            new StringBuilder("receipt: status=").append(status)
                .append(", pushId=").append(pushId)
                .append(", appId=").append(appId)
                .append(", channelId=").append(channelId)
                .append(", dsType=").append(dsType)
                .append(", ds=").append(ds);
        }

        /**
         * 同步服务地址
         */
        @Override
        public String getSyncUrl() {
            if (debugEnabled) {
                return "http://sync-test.example/api/v1";
            } else {
                return "https://sync.example/api/v1";
            }
        }

        /**
         * 对请求参数进行签名
         *
         * @param params 参数
         */
        @Override
        public String sign(String params) {
            // A new codec is made on each call from the stored context and APP_KEY, and the
            // signature comes from signRequest with the fixed argument 3.
            return new SecurityCodec(context, APP_KEY, "")
                .signRequest(params, 3);
        }

        @Override
        public void setVid(String vid) {
        }
    }

    /**
     * Every getter except getCountry and getWlUrl reads debugEnabled on each call, so a change to
     * the switch affects later calls without a new instance.
     */
    public final static class EnvConfigImpl implements EnvConfig {
        @Override
        public boolean isDebug() {
            return debugEnabled;
        }

        @Override
        public String getBaseUrl() {
            if (debugEnabled) {
                return "http://dc-test.example/collect";
            }
            return "https://dc.example/collect";
        }

        @Override
        public String getIpList() {
            if (debugEnabled) {
                return "203.0.113.10";
            }
            // Release mode returns two addresses in one comma-separated string, and debug mode
            // returns a single address.
            return "203.0.113.20,203.0.113.21";
        }

        @Override
        public boolean isRelease() {
            return !debugEnabled;
        }

        @Override
        public String getCountry() {
            return "CN";
        }

        @Override
        public String getWlUrl() {
            return "https://dc.example/allow";
        }
    }
}
