/*
 * Runs a QQ login through QQSdkManager, acting as its own QqCallback, and turns each callback into
 * a report to AccountThirdAuthReporter. runTask either starts the QQ flow under this task's name
 * or reports NOT_INSTALLED at once. onComplete reports the openid and access token, or
 * UNKNOW_ERROR when either is missing; onError and onCancel report COMMON_ERROR and CANCEL. The
 * same taskName() value registers the callback and later removes it from
 * ThirdpartySocialSdk.instance.callbacks.
 */
package com.uc.thirdauth.sdk.qq;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tencent.tauth.UiError;
import com.uc.account.sdk.log.AccountLogger;
import com.uc.account.sdk.base.service.ServiceLocator;
import com.uc.account.sdk.core.protocol.LoginType;
import com.uc.account.sdk.third.AccountThirdAuthError;
import com.uc.account.sdk.third.AccountThirdAuthReporter;
import com.uc.account.sdk.third.AccountThirdAuthTask;
import com.uc.account.sdk.third.IQQAuthTask;
import com.uc.thirdparty.social.sdk.ThirdpartyPlatform;
import com.uc.thirdparty.social.sdk.ThirdpartySocialSdk;
import com.uc.thirdparty.social.sdk.qq.QqCallback;
import com.uc.thirdparty.social.sdk.qq.QQSdkManager;

public class QQAuthTask extends AccountThirdAuthTask implements IQQAuthTask, QqCallback {

    /**
     * Fixed at construction, so the name passed to startTask matches the one used to remove the
     * callback in onComplete.
     */
    private final String TIMESTAMP = String.valueOf(System.currentTimeMillis());

    @Override
    public ThirdpartyPlatform thirdpartyPlatform() {
        return ThirdpartyPlatform.QQ;
    }

    @Override
    public String taskName() {
        return QQAuthTask.class.getSimpleName() + TIMESTAMP;
    }

    @Override
    public void runTask() {
        super.runTask();

        if (QQSdkManager.isQQAvailable()) {
            // This object is passed as the callback, so the result arrives through onComplete,
            // onError or onCancel.
            QQSdkManager.startTask(taskName(), this);
        } else {
            AccountLogger.error(taskName(), "QQ Not Installed");
            AccountThirdAuthError error = AccountThirdAuthError.NOT_INSTALLED;
            error.setErrorMessage("QQ Not Installed");
            // Reported synchronously from runTask, with no QQ SDK call made.
            ServiceLocator.getService(AccountThirdAuthReporter.class).reportError(taskName(), LoginType.THIRDPARTY, thirdpartyPlatform(), mAccountThirdConfig, error);
            return;
        }
    }

    @Override
    public void onStart(String s) {
        AccountLogger.error(taskName(), "onStart");
    }

    // 登录成功回调
    @Override
    public void onComplete(Object response) {
        AccountLogger.info(taskName(), "onComplete");

        String openId;
        String accessToken;
        // 这里通过openSDK得到TOken和OpenId
        JSONObject object = JSON.parseObject(response.toString());
        openId = object.getString("openid");
        accessToken = object.getString("access_token");

        // Both fields must be non-empty; otherwise UNKNOW_ERROR is reported with a message saying
        // which were empty, e.g. 'openid is Empty: false, accessToken is Empty: true'.
        if (!TextUtils.isEmpty(openId) && !TextUtils.isEmpty(accessToken)) {
            AccountLogger.info(taskName(), "onComplete, openid:" + openId);
            ServiceLocator.getService(AccountThirdAuthReporter.class).reportLoginResult(taskName(), LoginType.THIRDPARTY, thirdpartyPlatform(), accessToken, openId);
            // 移除thirdPartySocialSdk中的callback
            String name = taskName();
            if (ThirdpartySocialSdk.instance == null) {
                throw new RuntimeException("init thirdPartySocialSDK first.");
            }
            if (!TextUtils.isEmpty(name)) {
                ThirdpartySocialSdk.instance.callbacks.remove(name);
            }
        } else {
            AccountLogger.error(taskName(), String.format("onComplete, openid is Empty: %s, accessToken is Empty: %s", TextUtils.isEmpty(openId), TextUtils.isEmpty(accessToken)));

            AccountThirdAuthError error = AccountThirdAuthError.UNKNOW_ERROR;
            error.setErrorMessage(String.format("onComplete, openid is Empty: %s, accessToken is Empty: %s", TextUtils.isEmpty(openId), TextUtils.isEmpty(accessToken)));
            ServiceLocator.getService(AccountThirdAuthReporter.class).reportError(taskName(), LoginType.THIRDPARTY, thirdpartyPlatform(), mAccountThirdConfig, error);
        }
    }

    @Override
    public void onError(UiError uiError) {
        AccountLogger.error(taskName(), String.format("onError, ErrorMessage:%s, ErrorCode:%s, Detail:%s", uiError.errorMessage, uiError.errorCode, uiError.errorDetail));

        AccountThirdAuthError error = AccountThirdAuthError.COMMON_ERROR;
        error.setErrorMessage(uiError.errorMessage);
        // The numeric QQ error code is stored as a string alongside the message.
        error.setErrorCode(String.valueOf(uiError.errorCode));
        ServiceLocator.getService(AccountThirdAuthReporter.class).reportError(taskName(), LoginType.THIRDPARTY, thirdpartyPlatform(), mAccountThirdConfig, error);
    }

    @Override
    public void onCancel() {
        AccountLogger.error(taskName(), "onCancel");
        // Unlike onError, only a message and no code is set before reporting CANCEL.
        AccountThirdAuthError error = AccountThirdAuthError.CANCEL;
        error.setErrorMessage("onCancel");
        ServiceLocator.getService(AccountThirdAuthReporter.class).reportError(taskName(), LoginType.THIRDPARTY, thirdpartyPlatform(), mAccountThirdConfig, error);
    }
}
