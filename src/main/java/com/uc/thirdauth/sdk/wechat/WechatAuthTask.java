/*
 * Starts a WeChat OAuth login and turns WeChat's reply into a report. runTask checks that the
 * WeChat API object exists and that WeChat is installed, and reports an error if not. It then
 * builds a SendAuth request whose state and transaction both equal taskName(), stores this object
 * in ThirdpartySocialSdk.instance.callbacks under that transaction, and sends the request. The
 * reply reaches onResp, which reports the auth code on success or a cancel or common error to
 * AccountThirdAuthReporter, keyed by the returned state.
 */
package com.uc.thirdauth.sdk.wechat;

import android.text.TextUtils;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.uc.account.sdk.AccountSDK;
import com.uc.account.sdk.core.protocol.LoginType;
import com.uc.account.sdk.log.AccountLogger;
import com.uc.account.sdk.base.service.ServiceLocator;
import com.uc.account.sdk.third.AccountThirdAuthError;
import com.uc.account.sdk.third.AccountThirdAuthReporter;
import com.uc.account.sdk.third.AccountThirdAuthTask;
import com.uc.account.sdk.third.IWechatAuthTask;
import com.uc.thirdparty.social.sdk.ThirdpartyPlatform;
import com.uc.thirdparty.social.sdk.ThirdpartySocialSdk;
import com.uc.thirdparty.social.sdk.wechat.WXSdkManager;
import com.uc.thirdparty.social.sdk.wechat.WechatResponseHandler;

public class WechatAuthTask extends AccountThirdAuthTask implements IWechatAuthTask, WechatResponseHandler {

    /**
     * Set once at construction, so taskName() returns the same string on every call; that one
     * string serves as the request state, the transaction and the callback map key.
     */
    private final String TIMESTAMP = String.valueOf(System.currentTimeMillis());

    @Override
    public ThirdpartyPlatform thirdpartyPlatform() {
        return ThirdpartyPlatform.WECHAT;
    }

    @Override
    public String taskName() {
        return "WechatAuthTask" + TIMESTAMP;
    }

    @Override
    public void runTask() {
        super.runTask();
        // Nothing can be sent without an API object, so this reports UNKNOW_ERROR under taskName()
        // and stops.
        if (WXSdkManager.getWXApi() == null) {
            AccountThirdAuthError e = AccountThirdAuthError.UNKNOW_ERROR;
            e.setErrorMessage("IWXAPI is NULL");
            AccountLogger.error(taskName(), "IWXAPI is NULL");
            ServiceLocator.get(AccountThirdAuthReporter.class).reportError(taskName(), LoginType.THIRDPARTY, thirdpartyPlatform(), mAccountThirdConfig, e);
            return;
        }
        // This branch reports NOT_INSTALLED but does not return; the combined check before sending
        // is what stops the request.
        if (!WXSdkManager.isWechatInstalled()) {
            AccountLogger.error(taskName(), "Wechat is Not INSTALLED");
            AccountThirdAuthError e = AccountThirdAuthError.NOT_INSTALLED;
            e.setErrorMessage("Wechat is Not INSTALLED");
            ServiceLocator.get(AccountThirdAuthReporter.class).reportError(taskName(), LoginType.THIRDPARTY, thirdpartyPlatform(), mAccountThirdConfig, e);
        }
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // The state comes back in SendAuth.Resp, and onResp uses it instead of taskName() as the
        // key for every report.
        req.state = taskName();
        final String transaction = taskName();
        final IWXAPI iwxapi = WXSdkManager.getWXApi();
        // Reads both conditions again so that, after the reports above, a missing API object or a
        // missing WeChat app returns without sending anything.
        if (iwxapi == null || !WXSdkManager.isWechatInstalled()) {
            return;
        }
        // The callback map lives on the singleton, so ThirdpartySocialSdk.init must run before any
        // auth task starts, or this throws.
        if (ThirdpartySocialSdk.instance == null) {
            throw new RuntimeException("init thirdPartySocialSDK first.");
        }
        // Uses the same key as req.transaction so the reply can be routed back to this task; the
        // key is never empty here because taskName() has a fixed prefix.
        if (!TextUtils.isEmpty(transaction)) {
            ThirdpartySocialSdk.instance.callbacks.put(transaction, this);
        }
        req.transaction = transaction;
        iwxapi.sendReq(req);
    }

    /**
     * Replies that are not SendAuth.Resp are only logged. ERR_OK and ERR_USER_CANCEL report and
     * return. Every other code, including unlisted ones, falls through to a COMMON_ERROR that
     * carries the numeric errCode.
     */
    @Override
    public void onResp(BaseResp baseResp) {
        AccountLogger.info(taskName(),
                String.format("BaseResp: code=%s, msg=%s, transaction=%s.", baseResp.errCode,
                        baseResp.errStr, baseResp.transaction));
        if (baseResp instanceof SendAuth.Resp) {
            String state = ((SendAuth.Resp) baseResp).state;
            String nonThirdPartyInfo;
            switch (baseResp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    String code = ((SendAuth.Resp) baseResp).code;
                    AccountLogger.info(taskName(), "onResp, ERR_OR AuthCode:" + code);
                    // Success reports the auth code from the reply; the config comes from
                    // AccountSDK.getThirdConfig rather than mAccountThirdConfig, as in every
                    // report in this method.
                    ServiceLocator.get(AccountThirdAuthReporter.class).reportSuccess(state, LoginType.THIRDPARTY,
                            ThirdpartyPlatform.WECHAT,
                            AccountSDK.getThirdConfig(ThirdpartyPlatform.WECHAT),
                            code);
                    return;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    AccountLogger.info(taskName(), "ERR_USER_CANCEL");
                    AccountThirdAuthError cancelError = AccountThirdAuthError.CANCEL;
                    cancelError.setErrorMessage("Wechat Auth ERR_USER_CANCEL");
                    ServiceLocator.get(AccountThirdAuthReporter.class).reportError(state, LoginType.THIRDPARTY, ThirdpartyPlatform.WECHAT,
                            AccountSDK.getThirdConfig(ThirdpartyPlatform.WECHAT),
                            cancelError);
                    return;
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    nonThirdPartyInfo = "Wechat Auth ERR_AUTH_DENIED";
                    break;
                case BaseResp.ErrCode.ERR_BAN:
                    nonThirdPartyInfo = "Wechat Auth ERR_BAN";
                    break;
                case BaseResp.ErrCode.ERR_COMM:
                    nonThirdPartyInfo = "Wechat Auth ERR_COMM";
                    break;
                case BaseResp.ErrCode.ERR_SENT_FAILED:
                    nonThirdPartyInfo = "Wechat Auth ERR_SENT_FAILED";
                    break;
                case BaseResp.ErrCode.ERR_UNSUPPORT:
                    nonThirdPartyInfo = "Wechat Auth ERR_UNSUPPORT";
                    break;
                // Codes without a case get an empty message, so the numeric code set below is
                // their only detail.
                default:
                    nonThirdPartyInfo = "";
                    break;
            }
            // For example, an unlisted errCode of 7 is reported as error code "7" with an empty
            // message, while ERR_BAN gives the message "Wechat Auth ERR_BAN".
            AccountThirdAuthError e = AccountThirdAuthError.COMMON_ERROR;
            e.setErrorCode(String.valueOf(baseResp.errCode));
            e.setErrorMessage(nonThirdPartyInfo);
            ServiceLocator.get(AccountThirdAuthReporter.class).reportError(state, LoginType.THIRDPARTY, ThirdpartyPlatform.WECHAT,
                    AccountSDK.getThirdConfig(ThirdpartyPlatform.WECHAT),
                    e);
        }
    }
}
