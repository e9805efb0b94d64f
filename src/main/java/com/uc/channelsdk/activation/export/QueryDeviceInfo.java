/*
 * A plain holder passed to a QueryDeviceInfoHandler, with the origin values beside the current
 * ones.
 */
package com.uc.channelsdk.activation.export;

/** The server's utdid rewrite answer. */
public class QueryDeviceInfo {
    public String utdid;
    public String inactiveDays;
    public String activeTimeStamp;
    public String originUtdid;
    public String originInactiveDays;
    public String originTimeStamp;
}
