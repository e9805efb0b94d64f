/*
 * Avatar details from the profile replies: an audited uri, an unaudited uri and an int state.
 */
package com.uc.account.sdk.core.model;

public class Avatar {
    /**
     * The only field AccountInfo.setAvatar copies into the account's shown avatarUri, and only
     * when it is non-null.
     */
    public String avatarUri;
    public String unAuditedAvatarUri;
    public int avatarState;

    public String getAvatarUri() {
        return avatarUri;
    }

    public void setAvatarUri(String avatarUri) {
        this.avatarUri = avatarUri;
    }

    public String getUnAuditedAvatarUri() {
        return unAuditedAvatarUri;
    }

    public void setUnAuditedAvatarUri(String unAuditedAvatarUri) {
        this.unAuditedAvatarUri = unAuditedAvatarUri;
    }

    public int getAvatarState() {
        return avatarState;
    }

    public void setAvatarState(int avatarState) {
        this.avatarState = avatarState;
    }

    @Override
    public String toString() {
        return "Avatar{avatarUri=" + avatarUri + ", unAuditedAvatarUri=" + unAuditedAvatarUri + ", avatarState=" + avatarState + "}";
    }
}
