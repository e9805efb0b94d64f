/*
 * Creates and caches one IWXAPI from the WeChat config held by ThirdpartySocialSdk.
 * WXEntryActivity and the install check both go through getWXApi.
 */
package com.uc.thirdparty.social.sdk.wechat;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.uc.thirdparty.social.sdk.ThirdpartyPlatform;
import com.uc.thirdparty.social.sdk.ThirdpartySdkConfig;
import com.uc.thirdparty.social.sdk.ThirdpartySocialSdk;

public final class WXSdkManager {
    private static IWXAPI wxApi = null;

    public static IWXAPI getWXApi(){
        String.format("getWXAPI, sIWXAPI is NULL:%s", String.valueOf(wxApi == null));
        // The first call builds the API and later calls reuse it. A missing WeChat config throws
        // RuntimeException, and the final true passed to createWXAPI turns on the SDK's signature
        // check.
        if(wxApi == null){
            ThirdpartySdkConfig config = ThirdpartySocialSdk.getConfig(ThirdpartyPlatform.WECHAT);
            if(config == null){
                throw new RuntimeException("ThirdpartySDKConfig Wechat is NULL");
            }
            wxApi = WXAPIFactory.createWXAPI(ThirdpartySocialSdk.getApplication(), config.mAppId, true);
        }
        return wxApi;
    }

    public static boolean isWechatInstalled(){
        // This also builds the API if needed, so it throws when the WeChat config is missing.
        return getWXApi().isWXAppInstalled();
    }


}
