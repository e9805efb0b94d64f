// Stand-in for the Huawei update SDK's ChannelInfo: the host app's distribution channel (none unless set).
package com.huawei.updatesdk.support.channel;

public final class ChannelInfo {
    public static final ChannelInfo current = new ChannelInfo();
    public String channelCode;
    public int channelNumber;
}
