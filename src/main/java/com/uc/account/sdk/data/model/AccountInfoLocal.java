/*
 * A flat record of eight public fields with plain accessors, filled and read by AccountDataUtil.
 * It keeps the login results and timestamps but none of AccountInfo's profile fields.
 */
package com.uc.account.sdk.data.model;

/**
 * What the account file holds (as JSON): the account with its enums by name.
 */
public class AccountInfoLocal {
    /**
     * The constant name from LoginType.name(). It is null when the account had no login type, and
     * it must match a constant for valueOf on read.
     */
    public String loginType;
    /**
     * The same by-name rule applies to ThirdpartyPlatform.
     */
    public String thirdpartyPlatform;
    /**
     * A record whose uid and ticket are null maps back to a logged-out AccountInfo.
     */
    public String uid;
    public String serviceTicket;
    public String nickname;
    public String avatarUri;
    /**
     * Primitive longs default to 0, so a record made from a null AccountInfo carries zero
     * timestamps and null strings.
     */
    public long loginTimestamp;
    public long lastUpdateServiceTicketTimestamp;

    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public String getThirdpartyPlatform() {
        return thirdpartyPlatform;
    }

    public void setThirdpartyPlatform(String thirdpartyPlatform) {
        this.thirdpartyPlatform = thirdpartyPlatform;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getServiceTicket() {
        return serviceTicket;
    }

    public void setServiceTicket(String serviceTicket) {
        this.serviceTicket = serviceTicket;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatarUri() {
        return avatarUri;
    }

    public void setAvatarUri(String avatarUri) {
        this.avatarUri = avatarUri;
    }

    public long getLoginTimestamp() {
        return loginTimestamp;
    }

    public void setLoginTimestamp(long loginTimestamp) {
        this.loginTimestamp = loginTimestamp;
    }

    public long getLastUpdateServiceTicketTimestamp() {
        return lastUpdateServiceTicketTimestamp;
    }

    public void setLastUpdateServiceTicketTimestamp(long lastUpdateServiceTicketTimestamp) {
        this.lastUpdateServiceTicketTimestamp = lastUpdateServiceTicketTimestamp;
    }
}
