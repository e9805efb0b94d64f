package com.uc.channelsdk.adhost.export;

/** An ad the host reports as clicked. */
public class AdvertInfo {
    public String adBid;
    public String adCh;
    public String adPosId;
    public String UCLink;
    public String targetPkgName;
    public String targetAppId;
    public String cid;

    public String getTargetPkgName() {
        return targetPkgName;
    }
}
