package com.uc.account.sdk.core.model;

public class LoginWithThirdpartyTokenResponse extends AccountRequestBaseResponse {
    public Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        public String uid;
        public String serviceTicket;
        public String nickname;
        public String avatarUri;
        public int permitType;
        public String thirdpartyMobile;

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

        public int getPermitType() {
            return permitType;
        }

        public void setPermitType(int permitType) {
            this.permitType = permitType;
        }

        public String getThirdpartyMobile() {
            return thirdpartyMobile;
        }

        public void setThirdpartyMobile(String thirdpartyMobile) {
            this.thirdpartyMobile = thirdpartyMobile;
        }
    }
}
