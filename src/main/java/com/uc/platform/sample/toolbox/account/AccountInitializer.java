/*
 * Builds one account SDK configuration from system properties, using sample values when a property
 * is unset, and a list of third-party login configs for the WECHAT, QQ and ALIPAY platforms. It
 * then initializes the account SDK with both. Right after that it runs the WECHAT registration
 * task with the config the SDK now holds, so AccountSDK.init must come first. The same third-party
 * list is then turned into the share SDK's configs, one per platform, each with its platform, app
 * id and app secret.
 */
package com.uc.platform.sample.toolbox.account;

import android.app.Application;

import com.uc.account.sdk.AccountEnv;
import com.uc.account.sdk.AccountSDK;
import com.uc.account.sdk.AccountSDKConfig;
import com.uc.account.sdk.AccountTaskManager;
import com.uc.account.sdk.device.DeviceInfo;
import com.uc.account.sdk.third.AccountThirdConfig;
import com.uc.account.sdk.third.IWechatRegisterTask;
import com.uc.share.sdk.ShareSDK;
import com.uc.thirdparty.social.sdk.ThirdpartyPlatform;
import com.uc.thirdparty.social.sdk.ThirdpartySdkConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Starts the account SDK, the social SDK and the share SDK for the app, once, at process start;
 * host is the app's device info (SampleInitializer.DeviceInfoProvider).
 * The account server and the app's keys come from system properties: account.server.url (the
 * account SDK's access URL), account.client.id, account.salt, and per platform wechat.app.id,
 * wechat.app.secret, qq.app.id, alipay.app.id, alipay.pid, alipay.app.key.
 */
public final class AccountInitializer {

    public static void init(Application application, DeviceInfo host) {
        AccountSDKConfig.AccountSDKConfigBuilder config = new AccountSDKConfig.AccountSDKConfigBuilder();
        config.accountEnv = AccountEnv.RELEASE;
        // Unlike the client id and salt, the access URL has no sample value to fall back on and is
        // empty when the property is unset.
        config.accessUrl = System.getProperty("account.server.url", "");
        config.clientId = System.getProperty("account.client.id", "bbq-sample");
        config.salt = System.getProperty("account.salt", "bbq-sample-salt");

        List<AccountThirdConfig> thirdConfigs = new ArrayList<>();
        // Each entry's arguments are: platform, app id, app secret, then two more values that only
        // the ALIPAY entry fills (pid and app key), then a zero byte.
        thirdConfigs.add(new AccountThirdConfig(ThirdpartyPlatform.WECHAT, System.getProperty("wechat.app.id", "wx-sample"),
                System.getProperty("wechat.app.secret", ""), null, null, (byte) 0));
        thirdConfigs.add(new AccountThirdConfig(ThirdpartyPlatform.QQ, System.getProperty("qq.app.id", "qq-sample"),
                null, null, null, (byte) 0));
        thirdConfigs.add(new AccountThirdConfig(ThirdpartyPlatform.ALIPAY, System.getProperty("alipay.app.id", "alipay-sample"),
                null, System.getProperty("alipay.pid", ""), System.getProperty("alipay.app.key", ""), (byte) 0));

        AccountSDK.AccountSDKBuilder builder = new AccountSDK.AccountSDKBuilder(application);
        builder.env = AccountEnv.RELEASE;
        builder.host = host;
        // Exactly one SDK config is supplied, wrapped as an immutable single-element list.
        builder.sdkConfigs = Collections.singletonList(config.build());
        builder.thirdConfigs = thirdConfigs;
        AccountSDK.init(builder.build());
        // This must run after AccountSDK.init so that getThirdConfig can return the WECHAT entry
        // registered above.
        AccountTaskManager.runTask(AccountTaskManager.buildTask(IWechatRegisterTask.class)
                .setAccountThirdAuthConfig(AccountSDK.getThirdConfig(ThirdpartyPlatform.WECHAT)), null);

        List<ThirdpartySdkConfig> shareConfigs = new ArrayList<>();
        // shareConfigs keeps the order of thirdConfigs: WECHAT, QQ, ALIPAY.
        for (AccountThirdConfig third : thirdConfigs) {
            shareConfigs.add(new ThirdpartySdkConfig(third.getThirdpartyPlatform(), third.getAppId(),
                    third.getAppSecret(), (byte) 0));
        }
        // This is called only so the share SDK receives these configs; the returned instance is
        // not kept.
        ShareSDK.getInstance(application, shareConfigs.toArray(new ThirdpartySdkConfig[0]));
    }
}
