/*
 * Asks the server's utdid-rewrite endpoint for device identity data and passes the reply to a
 * caller-supplied handler. The body holds device, package and SDK info plus the build time. The
 * reply's utdid block is copied into a QueryDeviceInfo, current and origin values side by side.
 * Errors while building or parsing are reported as silent exceptions and leave an empty body or a
 * null result.
 */
package app.channel.activation.request;

import android.content.Context;

import com.uc.channelsdk.activation.export.Bridge;
import com.uc.channelsdk.activation.export.QueryDeviceInfo;
import com.uc.channelsdk.base.business.AbsServerRequest;
import com.uc.channelsdk.base.business.ProtocolField;
import com.uc.channelsdk.base.exception.ExceptionHandler;
import com.uc.channelsdk.base.util.Logger;
import com.uc.channelsdk.base.util.RequestUtils;
import com.uc.channelsdk.base.util.json.JsonHelper;

import java.util.HashMap;

import activation.ActivationContextManager;

public final class UtdidRewriteRequest extends AbsServerRequest {
    /**
     * May be null, in which case the reply is decoded but not delivered.
     */
    public Bridge.QueryDeviceInfoHandler deviceInfoHandler;

    public UtdidRewriteRequest(Context context, Bridge.QueryDeviceInfoHandler handler) {
        super(context);
        deviceInfoHandler = handler;
        setRetryTimes(2);
    }

    @Override
    public final String getRequestUrl() {
        String baseUrl = RequestUtils.getServerUrl(ActivationContextManager.Holder.instance.getConfig());
        return baseUrl + "/v2/sdkUtdidRewrite";
    }

    @Override
    public final String buildRequestBody() {
        HashMap<String, String> hostInfo = ActivationContextManager.Holder.instance.getHostPackageInfoMap();
        String requestJson = "";
        try {
            ProtocolField.QueryDeviceInfoRequest requestObj = new ProtocolField.QueryDeviceInfoRequest();
            requestObj.deviceInfo = generateDeviceInfo(hostInfo);
            requestObj.packageInfo = generatePackageInfo(hostInfo);
            requestObj.sdkInfo = generateSDKInfo();
            requestObj.activeTime = String.valueOf(System.currentTimeMillis());
            requestJson = JsonHelper.toString(requestObj);
        } catch (Throwable e) {
            Logger.e("ChannelSDK", "build query device request json error, error is " + e.toString());
            ExceptionHandler.processSilentException(e);
        }
        return requestJson;
    }

    @Override
    public final Object parseResponseString(String responseString) {
        // Stays null when decoding fails.
        ProtocolField.QueryDeviceInfoResponse queryDeviceInfoResponse = null;
        try {
            queryDeviceInfoResponse = JsonHelper.toObject(responseString, ProtocolField.QueryDeviceInfoResponse.class);
        } catch (Throwable e) {
            Logger.e("ChannelSDK", "query device info parse response exception, error is " + e.toString());
            ExceptionHandler.processSilentException(e);
        }
        return queryDeviceInfoResponse;
    }

    @Override
    public final void onResult(Object responseData, int statusCode) {
        ProtocolField.QueryDeviceInfoResponse queryDeviceInfoResponse = (ProtocolField.QueryDeviceInfoResponse) responseData;
        if (deviceInfoHandler != null) {
            QueryDeviceInfo deviceInfo = null;
            // deviceInfo stays null both with no response and with a response lacking a utdid
            // block, so the handler can only tell these apart by the status code.
            if (queryDeviceInfoResponse != null && queryDeviceInfoResponse.utdidInfo != null) {
                deviceInfo = new QueryDeviceInfo();
                deviceInfo.utdid = queryDeviceInfoResponse.utdidInfo.utdid;
                deviceInfo.inactiveDays = queryDeviceInfoResponse.utdidInfo.inactiveDays;
                deviceInfo.activeTimeStamp = queryDeviceInfoResponse.utdidInfo.activeTimestamp;
                deviceInfo.originUtdid = queryDeviceInfoResponse.utdidInfo.originUtdid;
                deviceInfo.originInactiveDays = queryDeviceInfoResponse.utdidInfo.originInActiveDays;
                deviceInfo.originTimeStamp = queryDeviceInfoResponse.utdidInfo.originActiveTimestamp;
            }
            // The handler gets the status code in every case, with a filled object or null.
            deviceInfoHandler.onReceiveDeviceInfo(statusCode, deviceInfo);
        }
    }
}
