/*
 * Registers the configured WeChat app id with the API object from WXSdkManager. If that object is
 * missing, it logs and reports UNKNOW_ERROR under taskName(); if registerApp returns false, it
 * only logs.
 */
package com.uc.thirdauth.sdk.wechat;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.uc.account.sdk.log.AccountLogger;
import com.uc.account.sdk.base.service.ServiceLocator;
import com.uc.account.sdk.third.AccountThirdAuthError;
import com.uc.account.sdk.third.AccountThirdAuthReporter;
import com.uc.account.sdk.third.AccountThirdAuthTask;
import com.uc.account.sdk.third.IWechatRegisterTask;
import com.uc.thirdparty.social.sdk.ThirdpartyPlatform;
import com.uc.thirdparty.social.sdk.wechat.WXSdkManager;

public class WechatRegisterTask extends AccountThirdAuthTask implements IWechatRegisterTask {

    /**
     * Set at construction, so every taskName() call for this task gives the same report key.
     */
    private final String TIMESTAMP = String.valueOf(System.currentTimeMillis());

    @Override
    public String taskName() {
        return "WechatRegisterTask" + TIMESTAMP;
    }

    @Override
    public void runTask() {
        super.runTask();
        final IWXAPI iwxapi = WXSdkManager.getWXApi();
        if (null == iwxapi) {
            AccountLogger.error(taskName(),"IWXAPI is NULL");
            AccountThirdAuthError e =  AccountThirdAuthError.UNKNOW_ERROR;
            e.setErrorMessage("IWXAPI is NULL");
            ServiceLocator.get(AccountThirdAuthReporter.class).reportError(taskName(),
                    getLoginType(), thirdpartyPlatform(), mAccountThirdConfig, e);
            return;
        }
        // mAccountThirdConfig comes from the base class and must be set before runTask, since
        // getAppId is called on it here; a false result reaches no reporter.
        if (!iwxapi.registerApp(mAccountThirdConfig.getAppId())) {
            AccountLogger.error(taskName(), "registerApp failed");
        }
    }

    @Override
    public ThirdpartyPlatform thirdpartyPlatform() {
        return ThirdpartyPlatform.WECHAT;
    }
}
