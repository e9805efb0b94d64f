/*
 * Maps between AccountInfo and the flat AccountInfoLocal by copying eight fields and storing the
 * two enums by name. The profile fields (the avatar object, registerTime, securityMobile,
 * isRealNameByMobile, thirdpartyList) do not survive a round trip. For example, an AccountInfo
 * with registerTime 5 that is saved and read back has registerTime 0.
 */
package com.uc.account.sdk.data;

import com.uc.account.sdk.core.protocol.LoginType;
import com.uc.account.sdk.data.model.AccountInfoLocal;
import com.uc.thirdparty.social.sdk.ThirdpartyPlatform;

/**
 * Conversions between the in-memory account and its stored form.
 */
public final class AccountDataUtil {

    /**
     * Builds a new AccountInfo from login results; its profile fields stay unset.
     */
    public static AccountInfo parseAccountInfoFrom(LoginType loginType, ThirdpartyPlatform platform, String uid,
            String serviceTicket, String nickname, String avatarUri, long loginTimestamp,
            long lastUpdateServiceTicketTimestamp) {
        AccountInfo info = new AccountInfo();
        info.setLoginType(loginType);
        info.setThirdpartyPlatform(platform);
        info.setUid(uid);
        info.setServiceTicket(serviceTicket);
        info.setNickname(nickname);
        info.setAvatarUri(avatarUri);
        info.setLoginTimestamp(loginTimestamp);
        info.setLastUpdateServiceTicketTimestamp(lastUpdateServiceTicketTimestamp);
        return info;
    }

    /**
     * A null record gives null, and a missing enum name gives a null enum, but a stored name that
     * is not a constant makes valueOf throw IllegalArgumentException.
     */
    public static AccountInfo parseAccountInfoFrom(AccountInfoLocal local) {
        if (local == null) {
            return null;
        }
        return parseAccountInfoFrom(
                local.getLoginType() == null ? null : LoginType.valueOf(local.getLoginType()),
                local.getThirdpartyPlatform() == null ? null : ThirdpartyPlatform.valueOf(local.getThirdpartyPlatform()),
                local.getUid(), local.getServiceTicket(), local.getNickname(), local.getAvatarUri(),
                local.getLoginTimestamp(), local.getLastUpdateServiceTicketTimestamp());
    }

    public static AccountInfoLocal parseAccountInfoLocalFrom(AccountInfo info) {
        AccountInfoLocal local = new AccountInfoLocal();
        // A null account yields an empty record rather than null, so callers never receive null.
        if (info == null) {
            return local;
        }
        // name() is the inverse of the valueOf used when reading, so the two conversions must stay
        // paired.
        local.setLoginType(info.getLoginType() == null ? null : info.getLoginType().name());
        local.setThirdpartyPlatform(info.getThirdpartyPlatform() == null ? null : info.getThirdpartyPlatform().name());
        local.setUid(info.getUid());
        local.setServiceTicket(info.getServiceTicket());
        local.setNickname(info.getNickname());
        local.setAvatarUri(info.getAvatarUri());
        local.setLoginTimestamp(info.getLoginTimestamp());
        local.setLastUpdateServiceTicketTimestamp(info.getLastUpdateServiceTicketTimestamp());
        return local;
    }
}
