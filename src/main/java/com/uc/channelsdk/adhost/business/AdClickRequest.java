/*
 * Reports an advert click to the server's click endpoint and handles the reply.
 * ServerRequestHandler drives it: buildRequestBody packs the advert fields, plus the base class's
 * device, package and SDK sections, into JSON, and parseResponseString decodes the reply. onResult
 * may write the returned fingerprint to the clipboard through LocalInfoManager, and it always
 * sends a c_re_re statistics event. advertInfo and invokeType must be set before submission, since
 * both the body and the event read them.
 */
package com.uc.channelsdk.adhost.business;

import android.content.Context;

import com.uc.channelsdk.adhost.export.AdvertInfo;
import com.uc.channelsdk.base.ShellFeatureConfig;
import com.uc.channelsdk.base.business.AbsServerRequest;
import com.uc.channelsdk.base.business.LocalInfoManager;
import com.uc.channelsdk.base.business.ProtocolField;
import com.uc.channelsdk.base.exception.ExceptionHandler;
import com.uc.channelsdk.base.util.Logger;
import com.uc.channelsdk.base.util.RequestUtils;
import com.uc.channelsdk.base.util.json.JsonHelper;

import java.util.HashMap;

public class AdClickRequest extends AbsServerRequest<ProtocolField.ADClickResponse> {
    public LocalInfoManager localInfoManager = new LocalInfoManager();
    public AdvertInfo advertInfo;
    public int invokeType;

    public AdClickRequest(Context context) {
        super(context);
    }

    @Override
    public String getRequestUrl() {
        // The base URL comes from the AdHostManager config, so that config must be initialised
        // before the request runs.
        String baseUrl = RequestUtils.getServerUrl(AdHostManager.getContextManager().getConfig());
        return baseUrl + ShellFeatureConfig.ADVERTISE_CLICK_PATH;
    }

    @Override
    public String buildRequestBody() {
        String requestData = "";
        ProtocolField.ADClickRequest AdRequestDetail = new ProtocolField.ADClickRequest();

        // A null advertInfo throws on the next lines, outside the try below; ServerRequestHandler
        // catches that RuntimeException and reports COLLECT_DEVICE_INFO_ERROR.
        AdvertInfo advertInfo = this.advertInfo;

        ProtocolField.AdInfo adInfo = new ProtocolField.AdInfo();
        adInfo.adBid = advertInfo.adBid;
        adInfo.adCh = advertInfo.adCh;
        adInfo.adPosId = advertInfo.adPosId;
        adInfo.deeplink = advertInfo.UCLink;

        adInfo.targetPkg = advertInfo.getTargetPkgName();
        adInfo.appId = advertInfo.targetAppId;
        adInfo.cid = advertInfo.cid;

        final HashMap<String, String> hostPackageInfoMap = AdHostManager.getContextManager().getHostPackageInfoMap();

        try {
            AdRequestDetail.adInfo = adInfo;
            AdRequestDetail.deviceInfo = this.generateDeviceInfo(hostPackageInfoMap);
            AdRequestDetail.packageInfo = this.generatePackageInfo(hostPackageInfoMap);
            AdRequestDetail.sdkInfo = generateSDKInfo();

            requestData = JsonHelper.toString(AdRequestDetail);
        } catch (Exception e) {
            Logger.e("TAG", "build click request json string error", e);
            ExceptionHandler.processFatalException(e);
        }

        // After a caught serialisation failure this returns the empty string, which
        // ServerRequestHandler turns into COLLECT_DEVICE_INFO_ERROR without sending anything.
        return requestData;
    }

    @Override
    public ProtocolField.ADClickResponse parseResponseString(String responseContent) {
        ProtocolField.ADClickResponse detail = null;
        try {
            // A null return from here, or a caught exception, makes the handler report PARSE_ERROR
            // instead of passing a result.
            detail = JsonHelper.toObject(responseContent, ProtocolField.ADClickResponse.class);
        } catch (Exception e) {
            Logger.e("TAG", "parse activate response error", e);
            ExceptionHandler.processFatalException(e);
        }

        return detail;
    }

    @Override
    public void onResult(ProtocolField.ADClickResponse result, int errorCode) {
        // The fingerprint is stored only when writeLocal is exactly the string true; True or 1
        // leave the clipboard unchanged.
        if (result != null && result.adResult != null && result.adResult.localInfo != null) {
            Logger.d("ChannelSDK", "try to storeLocalInfo: writeLocal," + result.adResult.writeLocal);
            if ("true".equals(result.adResult.writeLocal)) {
                localInfoManager.store(result.adResult.localInfo);
            }
        }

        // The event is sent for every outcome, including failures where result is null. err_cd
        // then carries the handler's error code or HTTP status, and wt_lc, ad_rt and fr_pt are
        // added only when the reply has the matching parts.
        HashMap<String, String> map = AdStatHelper.buildAdvertParams(advertInfo);
        map.put("ivk_tp", String.valueOf(invokeType));
        map.put("err_cd", String.valueOf(errorCode));
        if (result != null && result.adResult != null) {
            map.put("wt_lc", String.valueOf(result.adResult.writeLocal));
            map.put("ad_rt", String.valueOf(result.adResult.result));
            if (result.adResult.localInfo != null) {
                map.put("fr_pt", String.valueOf(result.adResult.localInfo.fingerPrint));
            }
        }
        AdHostManager.getEventHelper().onEvent("c_re_re", map);
    }
}
