/*
 * Holds the login result (type, platform, uid, ticket, nickname, avatar uri), the profile details
 * and two timestamps, all behind plain getters and setters. AccountDataUtil stores only the login
 * part and the timestamps; the profile members live in memory only. setAvatar is the one setter
 * that touches a second field.
 */
package com.uc.account.sdk.data;

import com.uc.account.sdk.core.model.Avatar;
import com.uc.account.sdk.core.protocol.LoginType;
import com.uc.thirdparty.social.sdk.ThirdpartyPlatform;

import java.util.Arrays;

/**
 * The signed-in account as the app sees it; an empty instance (no uid, no ticket) means logged out.
 */
public class AccountInfo {
    /**
     * Stored by name in AccountInfoLocal, so restoring fails if a saved constant is later renamed.
     */
    private LoginType loginType;
    private ThirdpartyPlatform thirdpartyPlatform;
    private String uid;
    private String serviceTicket;
    private String nickname;
    /**
     * Set directly from a login reply or through setAvatar; this, not the avatar object, is the
     * value AccountDataUtil saves.
     */
    private String avatarUri;
    /**
     * Not persisted; its audited uri is mirrored into avatarUri by setAvatar.
     */
    private Avatar avatar;
    private long registerTime;
    private String securityMobile;
    private String isRealNameByMobile;
    /**
     * The getter hands back this array itself, so any change a caller makes to it shows up here.
     */
    private String[] thirdpartyList;
    /**
     * Persisted with the account, and it reads 0 until set.
     */
    private long loginTimestamp;
    private long lastUpdateServiceTicketTimestamp;

    public LoginType getLoginType() {
        return loginType;
    }

    public void setLoginType(LoginType loginType) {
        this.loginType = loginType;
    }

    public ThirdpartyPlatform getThirdpartyPlatform() {
        return thirdpartyPlatform;
    }

    public void setThirdpartyPlatform(ThirdpartyPlatform thirdpartyPlatform) {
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

    public Avatar getAvatar() {
        return avatar;
    }

    /**
     * The profile's audited avatar also becomes the avatar uri shown.
     */
    public void setAvatar(Avatar avatar) {
        this.avatar = avatar;
        // A null avatar or a null audited uri leaves the previous avatarUri in place, so clearing
        // the avatar object does not clear the shown uri.
        if (avatar != null && avatar.getAvatarUri() != null) {
            this.avatarUri = avatar.getAvatarUri();
        }
    }

    public long getRegisterTime() {
        return registerTime;
    }

    public void setRegisterTime(long registerTime) {
        this.registerTime = registerTime;
    }

    public String getSecurityMobile() {
        return securityMobile;
    }

    public void setSecurityMobile(String securityMobile) {
        this.securityMobile = securityMobile;
    }

    public String getIsRealNameByMobile() {
        return isRealNameByMobile;
    }

    public void setIsRealNameByMobile(String isRealNameByMobile) {
        this.isRealNameByMobile = isRealNameByMobile;
    }

    public String[] getThirdpartyList() {
        return thirdpartyList;
    }

    public void setThirdpartyList(String[] thirdpartyList) {
        this.thirdpartyList = thirdpartyList;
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

    @Override
    public String toString() {
        // The ticket is masked as *** so only its presence shows; loginTimestamp and the avatar
        // object are not printed.
        return "AccountInfo{loginType=" + loginType + ", thirdpartyPlatform=" + thirdpartyPlatform + ", uid=" + uid
                + ", serviceTicket=" + (serviceTicket == null ? null : "***") + ", nickname=" + nickname
                + ", avatarUri=" + avatarUri + ", registerTime=" + registerTime + ", securityMobile=" + securityMobile
                + ", isRealNameByMobile=" + isRealNameByMobile + ", thirdpartyList=" + Arrays.toString(thirdpartyList)
                + ", lastUpdateServiceTicketTimestamp=" + lastUpdateServiceTicketTimestamp + "}";
    }
}
