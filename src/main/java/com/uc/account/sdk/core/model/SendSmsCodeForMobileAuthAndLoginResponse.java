/*
 * Reply to the SMS-code request; its data block gives an authUri and an int permitType.
 */
package com.uc.account.sdk.core.model;

public class SendSmsCodeForMobileAuthAndLoginResponse extends AccountRequestBaseResponse {
    public Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        public String authUri;
        /**
         * The same kind of int permitType that the login replies carry.
         */
        public int permitType;

        public String getAuthUri() {
            return authUri;
        }

        public void setAuthUri(String authUri) {
            this.authUri = authUri;
        }

        public int getPermitType() {
            return permitType;
        }

        public void setPermitType(int permitType) {
            this.permitType = permitType;
        }
    }
}
