/*
 * Gson-mapped shapes for the channel server. The activation, additional, device-info-query and
 * ad-click requests share DeviceInfo, PackageInfo and SDKInfo, and each response wraps its own
 * result type. With the default Gson that JsonHelper builds, null fields are left out of the JSON
 * text. Fields missing from a reply stay null, 0 or false.
 */
package com.uc.channelsdk.base.business;

import java.util.List;

/** The channel server's JSON objects; field names are the JSON names. */
public final class ProtocolField {
    private ProtocolField() {
    }

    /**
     * Device facts sent with every request type listed here.
     */
    public static final class DeviceInfo {
        public String fr, utdid, screensize, ip, mac, imei, imsi, brand, model, hardwareId, buildId, release, ua, oaid,
                umidToken;
    }

    public static final class PackageInfo {
        public String appKey, pkg, ver, bid, lang, sn, bseq, ch, btype, bmode, pver, sver, aid, cid;
    }

    public static final class SDKInfo {
        public String type, ver;
    }

    public static final class ServiceInfo {
        public String serviceName, serviceMessage;
        public boolean shouldMatch;
    }

    public static final class LocalInfo {
        public String fingerPrint;
    }

    public static final class ActivationExtraInfo {
        public String isCover, isNew, isEmptyRetry, timestamp;
    }

    /**
     * The activation request. serviceInfos lists the services to be answered, and localInfo and
     * extraInfo travel beside the device, package and SDK blocks.
     */
    public static final class ActivationRequest {
        public DeviceInfo deviceInfo;
        public PackageInfo packageInfo;
        public SDKInfo sdkInfo;
        public String activeTime;
        public List<ServiceInfo> serviceInfos;
        public boolean multiSegment;
        public LocalInfo localInfo;
        public ActivationExtraInfo extraInfo;
    }

    /**
     * result is a primitive, so a reply without it reads as 0.
     */
    public static final class MatchResult {
        public int result;
        public String bid, ch, btype;
    }

    public static final class ExtraInfo {
        public String inActiveDays, cid, deeplink, activeTimestamp, oneid, xssUserDegree, xssUserLevel;
    }

    public static final class ServiceResult {
        public String serviceName, resultMessage;
    }

    /**
     * serviceResult answers the request's serviceInfos by serviceName. AdditionalRequest carries a
     * sessionToken field of the same type.
     */
    public static final class ActivationResponse {
        public MatchResult matchResult;
        public ExtraInfo extraInfo;
        public List<ServiceResult> serviceResult;
        public String sessionToken;
    }

    public static final class AdditionalRequest {
        public DeviceInfo deviceInfo;
        public PackageInfo packageInfo;
        public SDKInfo sdkInfo;
        public String activeTime, sessionToken, requestType;
        public List<ServiceInfo> serviceInfos;
    }

    public static final class AdditionalInfoResponse {
        public String result;
    }

    public static final class QueryDeviceInfoRequest {
        public DeviceInfo deviceInfo;
        public PackageInfo packageInfo;
        public SDKInfo sdkInfo;
        public String activeTime;
    }

    public static final class UtdidInfo {
        public String utdid, inactiveDays, activeTimestamp, originUtdid, originInActiveDays, originActiveTimestamp;
    }

    /**
     * utdidInfo is null when the reply has no such object.
     */
    public static final class QueryDeviceInfoResponse {
        public UtdidInfo utdidInfo;
    }

    public static final class AdInfo {
        public String adBid, adCh, adPosId, deeplink, targetPkg, appId, cid;
    }

    public static final class ADClickRequest {
        public AdInfo adInfo;
        public DeviceInfo deviceInfo;
        public PackageInfo packageInfo;
        public SDKInfo sdkInfo;
    }

    /**
     * writeLocal is text, not a boolean, and localInfo reuses the request-side LocalInfo shape.
     */
    public static final class AdResult {
        public String writeLocal;
        public int result;
        public LocalInfo localInfo;
    }

    public static final class ADClickResponse {
        public AdResult adResult;
    }
}
