/*
 * Registers a task factory with AccountTaskManager for five third-party auth interfaces: WeChat
 * register, WeChat auth, QQ auth, WeChat request and Alipay auth, each mapped to its concrete
 * task. All registration happens in the static initializer, so it runs once, when the class is
 * first initialized, and nothing is registered before that.
 */
package com.uc.thirdauth.sdk;

import com.uc.account.sdk.AccountSDKTask;
import com.uc.account.sdk.TaskProvider;
import com.uc.account.sdk.AccountTaskManager;
import com.uc.account.sdk.log.AccountLogger;
import com.uc.account.sdk.third.IALiPayAuthTask;
import com.uc.account.sdk.third.IQQAuthTask;
import com.uc.account.sdk.third.IWechatAuthTask;
import com.uc.account.sdk.third.IWechatRegisterTask;
import com.uc.account.sdk.third.IWechatRequestTask;
import com.uc.thirdauth.sdk.alipay.ALiPayAuthTask;
import com.uc.thirdauth.sdk.qq.QQAuthTask;
import com.uc.thirdauth.sdk.wechat.WechatAuthTask;
import com.uc.thirdauth.sdk.wechat.WechatRegisterTask;
import com.uc.thirdauth.sdk.wechat.WechatRequestTask;

/**
 * SDK第三方授权Provider，统一注册到SDK
 */
public class AccountThirdAuthProvider {

    static {
        // The log line runs before any registration, so it appears even if a later registerFactory
        // call throws.
        AccountLogger.info("AccountThirdAuthProvider", "init success");

        // 注册sdk需要的service或provider
        AccountTaskManager.registerFactory(IWechatRegisterTask.class, new TaskProvider() {
            @Override
            public AccountSDKTask getTask() {
                return new WechatRegisterTask();
            }
        });
        AccountTaskManager.registerFactory(IWechatAuthTask.class, new TaskProvider() {
            @Override
            public AccountSDKTask getTask() {
                return new WechatAuthTask();
            }
        });
        AccountTaskManager.registerFactory(IQQAuthTask.class, new TaskProvider() {
            @Override
            public AccountSDKTask getTask() {
                return new QQAuthTask();
            }
        });
        AccountTaskManager.registerFactory(IWechatRequestTask.class, new TaskProvider() {
            @Override
            public AccountSDKTask getTask() {
                return new WechatRequestTask();
            }
        });
        AccountTaskManager.registerFactory(IALiPayAuthTask.class, new TaskProvider() {
            @Override
            public AccountSDKTask getTask() {
                return new ALiPayAuthTask();
            }
        });
    }
}
