package com.uc.push.model;

/**
 * A push message as the payload JSON carries it.
 */
public final class PushMessage {
    public String msgId;
    public String bus;
    public String channel;
    public String cmd;
    public String openUrl;
    public int style;
}
