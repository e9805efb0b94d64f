/*
 * Sends a follow-up post-info call carrying a session token with device, package, SDK and service
 * info to the server's post-info endpoint. ActivationManager creates it with the token from an
 * activation reply and submits it. The reply is decoded into an AdditionalInfoResponse, but
 * nothing is done with it.
 */
package app.channel.activation.request;

import android.content.Context;

import com.uc.channelsdk.activation.export.ActivationServiceInfo;
import com.uc.channelsdk.base.business.AbsServerRequest;
import com.uc.channelsdk.base.business.ProtocolField;
import com.uc.channelsdk.base.exception.ExceptionHandler;
import com.uc.channelsdk.base.util.Logger;
import com.uc.channelsdk.base.util.RequestUtils;
import com.uc.channelsdk.base.util.json.JsonHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import activation.ActivationContextManager;

public final class PostInfoRequest extends AbsServerRequest {
    /**
     * Copied into the body unchanged; the one-argument constructor sets it to an empty string.
     */
    public final String sessionToken;
    /**
     * Set to "2" only by the one-argument constructor; the token constructor leaves it null, so
     * that body carries a null request type.
     */
    public String requestType;

    /**
     * Builds a request with no token and requestType "2"; ActivationManager uses the token
     * constructor instead.
     */
    public PostInfoRequest(Context context) {
        super(context);
        setRetryTimes(2);
        sessionToken = "";
        requestType = "2";
    }

    public PostInfoRequest(Context context, String token) {
        super(context);
        setRetryTimes(2);
        sessionToken = token;
    }

    @Override
    public final String getRequestUrl() {
        String baseUrl = RequestUtils.getServerUrl(ActivationContextManager.Holder.instance.getConfig());
        return baseUrl + "/v2/sdkPostInfo";
    }

    @Override
    public final String buildRequestBody() {
        HashMap<String, String> hostInfo = ActivationContextManager.Holder.instance.getHostPackageInfoMap();
        String requestJson = "";
        try {
            ProtocolField.AdditionalRequest additionalRequestObject = new ProtocolField.AdditionalRequest();
            additionalRequestObject.deviceInfo = generateDeviceInfo(hostInfo);
            additionalRequestObject.packageInfo = generatePackageInfo(hostInfo);
            additionalRequestObject.sdkInfo = generateSDKInfo();
            // The time this body is built, in milliseconds, not the time of the original
            // activation.
            additionalRequestObject.activeTime = String.valueOf(System.currentTimeMillis());
            additionalRequestObject.sessionToken = sessionToken;
            additionalRequestObject.requestType = requestType;
            List<ActivationServiceInfo> tempInfos = ActivationContextManager.Holder.instance.serviceInfos;
            List<ProtocolField.ServiceInfo> infos = null;
            // Same conversion as the activation body: a null list stays null and null entries are
            // dropped.
            if (tempInfos != null) {
                infos = new ArrayList<>();
                for (ActivationServiceInfo info : tempInfos) {
                    ProtocolField.ServiceInfo sInfo = null;
                    if (info != null) {
                        sInfo = new ProtocolField.ServiceInfo();
                        sInfo.serviceName = info.getServiceName();
                        sInfo.serviceMessage = info.getServiceMessage();
                        sInfo.shouldMatch = info.isShouldMatch();
                    }
                    if (sInfo != null) {
                        infos.add(sInfo);
                    }
                }
            }
            additionalRequestObject.serviceInfos = infos;

            requestJson = JsonHelper.toString(additionalRequestObject);
        } catch (Exception e) {
            Logger.e("ChannelSDK", "build activate request json string error", e);
            ExceptionHandler.processFatalException(e);
        }
        return requestJson;
    }

    @Override
    public final Object parseResponseString(String responseString) {
        ProtocolField.AdditionalInfoResponse additionalInfoResponse = null;
        try {
            additionalInfoResponse = JsonHelper.toObject(responseString, ProtocolField.AdditionalInfoResponse.class);
        } catch (Exception e) {
            Logger.e("ChannelSDK", "parse activate response error ", e);
            ExceptionHandler.processFatalException(e);
        }
        return additionalInfoResponse;
    }

    /**
     * The reply is ignored, so the outcome of the post has no effect on the manager's state.
     */
    @Override
    public final void onResult(Object responseData, int statusCode) {

    }
}
