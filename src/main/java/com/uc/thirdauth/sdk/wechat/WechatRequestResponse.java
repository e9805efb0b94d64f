/*
 * Holds the four fields of WeChat's token reply behind getters and setters.
 */
package com.uc.thirdauth.sdk.wechat;

/**
 * WeChat's OAuth token reply: {"access_token":..,"openid":..} or {"errcode":..,"errmsg":..}.
 */
public class WechatRequestResponse {
    public String access_token;
    public String openid;
    /**
     * The error code is kept as text, not as a number.
     */
    public String errcode;
    public String errmsg;

    public String getAccessToken() {
        return access_token;
    }

    public void setAccess_token(String accessToken) {
        this.access_token = accessToken;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getErrcode() {
        return errcode;
    }

    public void setErrcode(String errcode) {
        this.errcode = errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    @Override
    public String toString() {
        // Leaves out access_token, so logging the object does not print the token.
        return "WechatRequestResponse{openid=" + openid + ", errcode=" + errcode + ", errmsg=" + errmsg + "}";
    }
}
