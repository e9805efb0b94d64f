package com.uc.account.sdk.core.model;

public class LoginWithThirdpartyTokenResponse extends AccountRequestBaseResponse {
    public Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /** The SMS-code login's fields, and the mobile already bound to the third-party account. */
    public static class Data extends LoginWithSmsCodeAndTokenResponse.Data {
        public String thirdpartyMobile;

        public String getThirdpartyMobile() {
            return thirdpartyMobile;
        }

        public void setThirdpartyMobile(String thirdpartyMobile) {
            this.thirdpartyMobile = thirdpartyMobile;
        }
    }
}
