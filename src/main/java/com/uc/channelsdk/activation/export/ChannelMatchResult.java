package com.uc.channelsdk.activation.export;

import java.util.List;

/** What an activation answered: the matched channel and bid, the deeplink and the service answers. */
public class ChannelMatchResult {
    public int result;
    public String bid;
    public String ch;
    public String btype;
    public String inActiveDays;
    public String cid;
    public UCLink ucLink;
    public String activeTimestamp;
    public String oneid;
    public String xssUserDegree;
    public String xssUserLevel;
    public List<ActivationServiceResponse> serviceResponses;
    public int requestType;
}
