/*
 * Exchanges a WeChat auth code for an access token and open id over HTTP. setWechatAuthCode must
 * be called before runTask. runTask builds the access_token URL from the base-class config's app
 * id and secret plus the code, logs it with the secret masked, and sends it through
 * AccountNetRequestBuilder, which parses the reply into WechatRequestResponse. The listener
 * reports the open id and token on success, or an error when the token is empty or the request
 * fails, all under taskName().
 */
package com.uc.thirdauth.sdk.wechat;

import android.text.TextUtils;

import com.uc.account.sdk.log.AccountLogger;
import com.uc.account.sdk.net.AccountNetRequestBuilder;
import com.uc.account.sdk.base.service.ServiceLocator;
import com.uc.account.sdk.third.AccountThirdAuthError;
import com.uc.account.sdk.third.AccountThirdAuthReporter;
import com.uc.account.sdk.third.AccountThirdAuthTask;
import com.uc.account.sdk.third.IWechatRequestTask;
import com.uc.base.net.core.ErrorResponse;
import com.uc.base.net.core.NetListener;
import com.uc.base.net.core.NetRequestBuilder;
import com.uc.thirdparty.social.sdk.ThirdpartyPlatform;

import java.util.List;

public class WechatRequestTask extends AccountThirdAuthTask implements IWechatRequestTask {

    /**
     * Stays null until setWechatAuthCode is called; String.format would then put the text null
     * into the code parameter.
     */
    private String mAuthCode;

    private final String TIMESTAMP = String.valueOf(System.currentTimeMillis());

    @Override
    public ThirdpartyPlatform thirdpartyPlatform() {
        return ThirdpartyPlatform.WECHAT;
    }

    @Override
    public String taskName() {
        return "WechatRequestTask" + TIMESTAMP;
    }

    /**
     * Returns this so the call can be chained before the task runs.
     */
    @Override
    public IWechatRequestTask setWechatAuthCode(String authCode) {
        this.mAuthCode = authCode;
        return this;
    }

    @Override
    public void runTask() {
        super.runTask();
        // The base host can be replaced through the wechat.api.base system property; the format
        // slots take the app id, the secret and the code, in that order.
        final String urlFormat = System.getProperty("wechat.api.base", "https://api.weixin.qq.com") + "/sns/oauth2/access_token?appid=%s&secret=%s&code=%s&grant_type=authorization_code";
        final String url = String.format(urlFormat,
                mAccountThirdConfig.getAppId(),
                mAccountThirdConfig.getAppSecret(),
                mAuthCode
        );

        // the app secret is masked in the log
        AccountLogger.info(taskName(), "runTask, url:" + String.format(urlFormat,
                mAccountThirdConfig.getAppId(), "***", mAuthCode));
        NetRequestBuilder requestBuilder = new AccountNetRequestBuilder<>(WechatRequestResponse.class);
        requestBuilder.url = url;
        requestBuilder.build().addListener(new NetListener() {

            @Override
            public void onSuccess(Object data, List list) {
                WechatRequestResponse result = (WechatRequestResponse) data;
                AccountLogger.info(taskName(), String.format("net request onSuccess, result:%s", result.toString()));
                // A successful HTTP reply can still carry a WeChat error: an empty access token
                // counts as failure, and the reply's errcode and errmsg become the reported error.
                if (TextUtils.isEmpty(result.getAccessToken())) {
                    AccountThirdAuthError e = AccountThirdAuthError.COMMON_ERROR;
                    e.setErrorCode(result.getErrcode());
                    e.setErrorMessage(result.getErrmsg());
                    ServiceLocator.get(AccountThirdAuthReporter.class).reportError(taskName(),
                            getLoginType(), thirdpartyPlatform(), mAccountThirdConfig, e);
                } else {
                    // Only this path reports a result; it passes the open id first and the access
                    // token second.
                    ServiceLocator.get(AccountThirdAuthReporter.class).reportAuthResult(taskName(),
                            getLoginType(), thirdpartyPlatform(), mAccountThirdConfig, result.getOpenid(), result.getAccessToken());
                }
            }

            @Override
            public void onError(ErrorResponse errorResponse, List list) {
                AccountLogger.error(taskName(),
                        String.format("net request onError, errorCode:%s, errorMessage:%s",
                                errorResponse.code, errorResponse.errorMsg));
                // Network failures are reported as UNKNOW_ERROR with the network layer's numeric
                // code turned into a string, unlike the COMMON_ERROR used for WeChat-side errors.
                AccountThirdAuthError e = AccountThirdAuthError.UNKNOW_ERROR;
                e.setErrorMessage(errorResponse.errorMsg);
                e.setErrorCode(String.valueOf(errorResponse.code));
                ServiceLocator.get(AccountThirdAuthReporter.class).reportError(taskName(), getLoginType(), thirdpartyPlatform(), mAccountThirdConfig, e);
            }
        });
    }
}
