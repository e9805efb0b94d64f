/*
 * Lists the server API calls the SDK makes, pairing each constant with the wire method name and
 * protocol version the static block assigns. AccountNetRequestTask sends the name as the "method"
 * parameter, and RequestParams sends the version as "v".
 */
package com.uc.account.sdk.core.protocol;

/**
 * @Description: 通信接口列表及版本
 */
public enum AccountRequestMethod {
    SEND_SMS_CODE_FOR_LOGIN(),
    LOGIN_WITH_SMS_CODE(),//短信登录
    SEND_SMS_CODE_FOR_MOBILE_AUTH_AND_LOGIN(),
    LOGIN_WITH_SMS_CODE_AND_TOKEN(),
    LOGIN_WITH_THIRD_PARTY_TOKEN(),//三方登录
    GET_USER_BASIC_INFO_BY_SERVICE_TICKET(),
    UPDATE_PROFILE_BY_SERVICE_TICKET(),//更新用户相关信息
    LOGOUT(),
    LOGIN_WITH_USERNAME_AND_PASSWORD(),//用户名密码登录
    GET_PROFILE_BY_SERVICE_TICKET();//获取用户详情

    private String mMethodName;
    private String methodVersion;

    static {
        // The SMS, password and third-party login calls use version 1.3. Ticket-based profile and
        // info calls and logout use 1.2, and the two profile calls are in the "account." namespace
        // instead of "cas.".
        SEND_SMS_CODE_FOR_LOGIN.mMethodName = "cas.sendSmsCodeForLogin";
        SEND_SMS_CODE_FOR_LOGIN.methodVersion = "1.3";
        LOGIN_WITH_SMS_CODE.mMethodName = "cas.loginWithSmsCode";
        LOGIN_WITH_SMS_CODE.methodVersion = "1.3";
        SEND_SMS_CODE_FOR_MOBILE_AUTH_AND_LOGIN.mMethodName = "cas.sendSmsCodeForMobileAuthAndLogin";
        SEND_SMS_CODE_FOR_MOBILE_AUTH_AND_LOGIN.methodVersion = "1.3";
        LOGIN_WITH_SMS_CODE_AND_TOKEN.mMethodName = "cas.loginWithSmsCodeAndToken";
        LOGIN_WITH_SMS_CODE_AND_TOKEN.methodVersion = "1.3";
        LOGIN_WITH_THIRD_PARTY_TOKEN.mMethodName = "cas.loginWithThirdPartyToken";
        LOGIN_WITH_THIRD_PARTY_TOKEN.methodVersion = "1.3";
        GET_USER_BASIC_INFO_BY_SERVICE_TICKET.mMethodName = "cas.getUserBasicInfoByServiceTicket";
        GET_USER_BASIC_INFO_BY_SERVICE_TICKET.methodVersion = "1.2";
        UPDATE_PROFILE_BY_SERVICE_TICKET.mMethodName = "account.updateProfileByServiceTicket";
        UPDATE_PROFILE_BY_SERVICE_TICKET.methodVersion = "1.2";
        LOGOUT.mMethodName = "cas.logout";
        LOGOUT.methodVersion = "1.2";
        LOGIN_WITH_USERNAME_AND_PASSWORD.mMethodName = "cas.login";
        LOGIN_WITH_USERNAME_AND_PASSWORD.methodVersion = "1.3";
        GET_PROFILE_BY_SERVICE_TICKET.mMethodName = "account.getProfileByServiceTicket";
        GET_PROFILE_BY_SERVICE_TICKET.methodVersion = "1.2";
    }

    public final String getMethodName() {
        return mMethodName;
    }

    public final String getMethodVersion() {
        return methodVersion;
    }
}
