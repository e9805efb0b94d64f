/*
 * Receives intents from WeChat and lets the shared IWXAPI parse them. Each response goes to the
 * callback stored in ThirdpartySocialSdk under the response's transaction string. onCreate
 * finishes the activity when the intent was handled, and onNewIntent passes on later intents
 * without finishing. Requests coming from WeChat trigger no action.
 */
package com.uc.thirdparty.social.sdk.wechat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.uc.thirdparty.social.sdk.ThirdpartySocialSdk;

public class WXEntryActivity extends Activity implements com.tencent.mm.opensdk.openapi.IWXAPIEventHandler {
    static final String TAG = "WXEntryActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IWXAPI iWXAPI = WXSdkManager.getWXApi();
        Intent intent = getIntent();
        boolean handled = iWXAPI.handleIntent(intent, this);
        String.format("WXAPI handleIntent: %s", String.valueOf(handled));
        if (handled) {
            finish();
        }
        return;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes later getIntent calls return this newer intent rather
        // than the one that first created the activity.
        setIntent(intent);
        WXSdkManager.getWXApi().handleIntent(intent, this);
        return;
    }

    @Override
    public void onReq(BaseReq req) {
        String.format("%s: onReq: type=%s, transaction=%s.", TAG, req.getType(), req.transaction);
    }

    @Override
    public void onResp(BaseResp resp) {
        String.format("%s: BaseResp: code=%s, msg=%s, transaction=%s.", TAG, resp.errCode, resp.errStr, resp.transaction);
        // The transaction string is the lookup key. A request must be sent with its transaction
        // equal to the name its WechatResponseHandler was stored under; responses with no matching
        // entry are dropped.
        WechatResponseHandler callback = (WechatResponseHandler) ThirdpartySocialSdk.getCallback(resp.transaction);
        if (callback != null) {
            callback.onResp(resp);
        }
    }
}
