package com.uc.platform.sample.toolbox.channel;

import android.app.Application;
import android.text.TextUtils;

import com.uc.channelsdk.activation.export.ActivationConfig;
import com.uc.channelsdk.activation.export.Bridge;
import com.uc.channelsdk.base.export.ChannelGlobalSetting;
import com.uc.platform.framework.prefs.SettingsStore;
import com.uc.platform.framework.util.SpUtils;
import com.ut.device.UTDevice;

/**
 * Starts the activation SDK from the app's start: the SDK gets the app key and the host package info, and the
 * activation is sent and stats are on when a channel server is set (system property "channel.server"); without it no
 * server is called.
 */
public final class ChannelActivation {
    public static final String APP_KEY = "YOUR_APP_KEY";

    private ChannelActivation() {
    }

    public static void start(Application app) {
        String server = System.getProperty("channel.server");
        if (!TextUtils.isEmpty(server)) {
            ChannelGlobalSetting.getInstance().setServerUrl(server);
        }
        ActivationConfig config = new ActivationConfig(APP_KEY);
        config.setEnableStat(!TextUtils.isEmpty(server));
        Bridge.init(app, config);
        Bridge.updateHostPackageInfo("utdid", UTDevice.getUtdid(app));
        Bridge.updateHostPackageInfo("ch", ChannelConstants.channel);
        Bridge.updateHostPackageInfo("bid", "37167");
        Bridge.updateHostPackageInfo("bseq", "200420103452");
        Bridge.updateHostPackageInfo("sver", "app");
        // the OAID and UMID the app keeps (from the OAID callback and the UMID task of an earlier start)
        Bridge.updateHostPackageInfo("oaid", SpUtils.getString("9664302A405DA1820E68DD54BE1E9868", "device_oaid", ""));
        Bridge.updateHostPackageInfo("umid", SettingsStore.InstanceHolder.instance.preferences
                .getString("key_umid_origin_token", ""));
        if (!TextUtils.isEmpty(server)) {
            Bridge.activate(false);
        }
    }
}
