/*
 * Carries one activation call to the server and turns its reply into a channel match result. It
 * fills the base request hooks: prepareRequestData loads local info, getRequestUrl picks the
 * endpoint from requestType, buildRequestBody serialises device, package, SDK, service and extra
 * info and stamps the start time, parseResponseString decodes the reply, and onResult reports it.
 * onResult passes the result to the match handler, may open a returned deep link, hands any
 * session token to the owning ActivationManager so post-info can follow, and logs stat events
 * keyed by traceId.
 */
package app.channel.activation.request;

import app.backview.LinkHandler;
import activation.ActivationContextManager;
import activation.UcLinkStatHelper;

import android.content.Context;

import com.uc.channelsdk.activation.export.ActivationServiceInfo;
import com.uc.channelsdk.activation.export.ActivationServiceResponse;
import com.uc.channelsdk.activation.export.Bridge;
import com.uc.channelsdk.activation.export.ChannelMatchResult;
import com.uc.channelsdk.activation.export.UCLink;
import com.uc.channelsdk.activation.export.UCLinkParser;
import com.uc.channelsdk.base.business.AbsServerRequest;
import com.uc.channelsdk.base.business.LocalInfoManager;
import com.uc.channelsdk.base.business.ProtocolField;
import com.uc.channelsdk.base.exception.ExceptionHandler;
import com.uc.channelsdk.base.util.Logger;
import com.uc.channelsdk.base.util.RequestUtils;
import com.uc.channelsdk.base.util.StringUtils;
import com.uc.channelsdk.base.util.json.JsonHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class ActivationRequest extends AbsServerRequest {
    /**
     * 0 for new install or retry, 1 for replace install, 2 for reticent user, as chosen by
     * ActivationManager; it selects the URL and is echoed in the result and stats. The initial -1
     * is always overwritten by the constructor.
     */
    public int requestType = -1;
    /**
     * When true, onResult does not open a returned deep link.
     */
    public final boolean userInvoked;
    /**
     * Stamped in buildRequestBody and subtracted in onResult to report the round-trip duration.
     */
    public long requestStartTime;
    public String traceId;

    public Bridge.ChannelMatchHandler matchHandler;

    public ProtocolField.LocalInfo localInfo;

    public ProtocolField.ActivationExtraInfo extraInfo;

    public LinkHandler deepLinkHandler;

    /**
     * Typed as the marker interface; onResult casts it to ActivationManager to hand over the
     * session token.
     */
    public ActivationRequestOwner activationManager;

    public LocalInfoManager localInfoManager;

    /**
     * A marker with no methods; holders are cast to ActivationManager where its members are
     * needed.
     */
    public interface ActivationRequestOwner {

    }

    public ActivationRequest(Context context, int requestType, boolean isUserInvoked) {
        super(context);
        localInfoManager = new LocalInfoManager();
        // Two retries, the same count the other requests in this package use.
        setRetryTimes(2);
        this.requestType = requestType;
        userInvoked = isUserInvoked;
    }

    @Override
    public final String getRequestUrl() {
        String baseUrl = RequestUtils.getServerUrl(ActivationContextManager.Holder.instance.getConfig());
        String url;
        // Example: type 2 gives the base URL plus /v2/sdkPullActive; any type outside 0 to 2 gives
        // an empty string.
        switch (requestType) {
            case 0:
                url = baseUrl + "/v2/sdkActive";
                break;
            case 1:
                url = baseUrl + "/v2/sdkCover";
                break;
            case 2:
                url = baseUrl + "/v2/sdkPullActive";
                break;
            default:
                url = "";
                break;
        }
        return url;
    }

    @Override
    public final String buildRequestBody() {
        // Start event is emitted on each body build, before the start time is taken.
        ActivationContextManager.Holder.instance.eventHelper
                .onEvent("a_st_req",
                        UcLinkStatHelper.buildAcParams(traceId));

        requestStartTime = System.currentTimeMillis();
        HashMap<String, String> hostInfo = ActivationContextManager.Holder.instance.getHostPackageInfoMap();
        String requestJson = "";
        try {
            ProtocolField.ActivationRequest activationRequestObj = new ProtocolField.ActivationRequest();
            // A null service list leaves serviceInfos null in the body; null entries in a non-null
            // list are skipped, so the sent list can be shorter than the source.
            List<ActivationServiceInfo> tempInfos = ActivationContextManager.Holder.instance.serviceInfos;
            List<ProtocolField.ServiceInfo> infos = null;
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
            activationRequestObj.serviceInfos = infos;
            activationRequestObj.deviceInfo = generateDeviceInfo(hostInfo);
            activationRequestObj.packageInfo = generatePackageInfo(hostInfo);
            activationRequestObj.sdkInfo = generateSDKInfo();
            activationRequestObj.activeTime = String.valueOf(System.currentTimeMillis());
            // multiSegment is set only when the request has an owner; otherwise the field keeps
            // its default.
            if (activationManager != null) {
                activationRequestObj.multiSegment = ActivationManager.isMultiSegment();
            }
            // Whatever prepareRequestData loaded; null if that hook has not run.
            activationRequestObj.localInfo = localInfo;
            // extraInfo is expected to be set before this runs, as ActivationManager.buildRequest
            // does; its timestamp is overwritten on every build.
            extraInfo.timestamp = String.valueOf(System.currentTimeMillis());
            activationRequestObj.extraInfo = extraInfo;

            requestJson = JsonHelper.toString(activationRequestObj);
        } catch (Exception e) {
            Logger.e("ChannelSDK", "build activate request json string error", e);
            ExceptionHandler.processFatalException(e);
        }
        return requestJson;
    }

    @Override
    public final Object parseResponseString(String responseString) {
        // Returns null when decoding fails; onResult then reports a null result.
        ProtocolField.ActivationResponse activationResponse = null;
        try {
            activationResponse = JsonHelper.toObject(responseString, ProtocolField.ActivationResponse.class);
        } catch (Exception e) {
            Logger.e("ChannelSDK", "parse activate response error ", e);
            ExceptionHandler.processFatalException(e);
        }
        return activationResponse;
    }

    @Override
    public final void onResult(Object responseObj, int statusCode) {
        // Null here means nothing could be decoded; the steps below then report a null result with
        // the status code.
        final ProtocolField.ActivationResponse activationResponse = (ProtocolField.ActivationResponse) responseObj;

        HashMap<String, String> reqRTEventParams = UcLinkStatHelper.buildAcParams(traceId);
        // Example: start at 10,000 and result at 10,450 give ac_tm_dur "450".
        reqRTEventParams.put("ac_tm_dur", String.valueOf(System.currentTimeMillis() - requestStartTime));
        ActivationContextManager.Holder.instance.eventHelper.onEvent("a_req_rt",
                reqRTEventParams);

        // Stays null with no response; otherwise each field group is copied only if present, so a
        // reply without a match result still yields an object with default match fields.
        ChannelMatchResult chResult = null;
        if (activationResponse != null) {
            chResult = new ChannelMatchResult();
            ProtocolField.MatchResult matchResult = activationResponse.matchResult;

            if (matchResult != null) {
                chResult.result = matchResult.result;
                chResult.bid = matchResult.bid;
                chResult.ch = matchResult.ch;
                chResult.btype = matchResult.btype;
            }

            ProtocolField.ExtraInfo resExtraInfo = activationResponse.extraInfo;

            if (resExtraInfo != null) {
                chResult.inActiveDays = resExtraInfo.inActiveDays;
                chResult.cid = resExtraInfo.cid;
                UCLink ucLink = UCLinkParser.parseUCLink(resExtraInfo.deeplink);
                if (ucLink != null) {
                    // Tags the parsed link with source value 1 before it is handed on.
                    ucLink.setLinkSource(1);
                }
                chResult.ucLink = ucLink;
                chResult.activeTimestamp = activationResponse.extraInfo.activeTimestamp;
                chResult.oneid = activationResponse.extraInfo.oneid;
                chResult.xssUserDegree = activationResponse.extraInfo.xssUserDegree;
                chResult.xssUserLevel = activationResponse.extraInfo.xssUserLevel;
            }

            List<ProtocolField.ServiceResult> respServiceResult = activationResponse.serviceResult;

            if (respServiceResult != null) {
                List<ActivationServiceResponse> resp = new ArrayList<>();
                for (ProtocolField.ServiceResult rspResult : respServiceResult) {
                    ActivationServiceResponse result = new ActivationServiceResponse();
                    result.setServiceName(rspResult.serviceName);
                    result.setResponseData(rspResult.resultMessage);
                    resp.add(result);
                }
                chResult.serviceResponses = resp;
            }

            // Copied so the receiver can tell which kind of activation produced the result.
            chResult.requestType = requestType;
        }

        // Called even when chResult is null, so the handler must accept a null result alongside
        // the status code.
        if (matchHandler != null) {
            matchHandler.onReceiveMatchResult(statusCode, chResult);
        }

        // A returned link is opened only for automatic calls; the popup flag is off for
        // new-install requests (type 0) and on for types 1 and 2.
        if (deepLinkHandler != null && !userInvoked && chResult != null && chResult.ucLink != null) {
            boolean showPopup = requestType != 0;
            deepLinkHandler.handleLink(chResult.ucLink, true, showPopup);
        }

        if (activationResponse != null && activationManager != null) {
            String sessionToken = activationResponse.sessionToken;
            // ActivationManager.buildRequest is the only place shown that sets the owner, so the
            // cast matches. Storing the token then calling sendPostInfo posts it at once if the
            // session is ready; otherwise the token waits.
            ActivationManager manager = (ActivationManager) activationManager;
            if (!StringUtils.isEmpty(sessionToken)) {
                Logger.i("ChannelSDK", "receive session token");
                manager.sessionToken = sessionToken;
                manager.sendPostInfo();
            }
        }

        // Sent for every result, failures included, with match and link fields added only when
        // present.
        HashMap<String, String> reqRespEventParams = new HashMap<>();
        reqRespEventParams.put("err_cd", String.valueOf(statusCode));
        reqRespEventParams.put("uk_ivk", String.valueOf(userInvoked));
        reqRespEventParams.put("rt_tp", String.valueOf(requestType));

        if (activationResponse != null) {
            if (activationResponse.matchResult != null) {
                reqRespEventParams.put("mh_rt", String.valueOf(activationResponse.matchResult.result));
                reqRespEventParams.put("mh_ch", activationResponse.matchResult.ch);
                reqRespEventParams.put("mh_bid", activationResponse.matchResult.bid);
                reqRespEventParams.put("mh_bt", activationResponse.matchResult.btype);
            }
            if (activationResponse.extraInfo != null) {
                reqRespEventParams.put("dp_lk", activationResponse.extraInfo.deeplink);
                reqRespEventParams.put("cid", activationResponse.extraInfo.cid);
                reqRespEventParams.put("inActiveDays", activationResponse.extraInfo.inActiveDays);
            }
        }

        ActivationContextManager.Holder.instance.eventHelper.onEvent("a_re_re",
                reqRespEventParams);
    }

    @Override
    public final void prepareRequestData() {
        // Fills the field that buildRequestBody copies into the body.
        localInfo = localInfoManager.retrieve();
    }
}
