/*
 * Reply of the profile lookup: the common envelope plus a data block with the account's profile.
 * Its fields cover AccountInfo's profile members, but some names differ in case
 * (isRealnameByMobile and thirdPartyList here, isRealNameByMobile and thirdpartyList there), so
 * values must be copied field by field rather than matched by name.
 */
package com.uc.account.sdk.core.model;

public class GetProfileByServiceTicketResponse extends AccountRequestBaseResponse {
    public Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        public String uid;
        public String nickname;
        /**
         * Passing this to AccountInfo.setAvatar also updates the account's shown avatarUri when
         * the audited uri is set.
         */
        public Avatar avatar;
        /**
         * A primitive long, so it reads 0 rather than null when it was never set.
         */
        public long registerTime;
        public String securityMobile;
        /**
         * A String, not a boolean, both in this reply and in AccountInfo.
         */
        public String isRealnameByMobile;
        public String[] thirdPartyList;

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public Avatar getAvatar() {
            return avatar;
        }

        public void setAvatar(Avatar avatar) {
            this.avatar = avatar;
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

        public String getIsRealnameByMobile() {
            return isRealnameByMobile;
        }

        public void setIsRealnameByMobile(String isRealnameByMobile) {
            this.isRealnameByMobile = isRealnameByMobile;
        }

        public String[] getThirdPartyList() {
            return thirdPartyList;
        }

        public void setThirdPartyList(String[] thirdPartyList) {
            this.thirdPartyList = thirdPartyList;
        }
    }
}
