/*
 * Receives the BaseResp answer that WeChat returns for a request.
 */
package com.uc.thirdparty.social.sdk.wechat;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.uc.thirdparty.social.sdk.callback.SocialCallback;

public interface WechatResponseHandler extends SocialCallback {
    void onResp(BaseResp resp);
}
