package com.uc.account.sdk.service;

import com.uc.account.sdk.service.callback.AbstractInvalidCredentialsCallback;
import com.uc.account.sdk.service.callback.AbstractSmsCodeCallback;
import com.uc.account.sdk.service.callback.AbstractThirdAuthCallback;
import com.uc.account.sdk.service.callback.ServiceTicketCallback;
import com.uc.thirdparty.social.sdk.ThirdpartyPlatform;

/**
 * Each method reports through a callback that routes the matching server outcomes. Platform auth
 * uses AbstractThirdAuthCallback, code login and code checks use AbstractSmsCodeCallback, and
 * password login uses AbstractInvalidCredentialsCallback. AbstractThirdAuthCallback passes openId,
 * accessToken and refreshToken to onThirdAuthResult, and these are the values
 * loginWithThirdpartyToken takes.
 */
public interface ThirdpartyLoginService {


    /**
     * 第三方登录接口
     *
     * @param thirdpartyPlatform 第三方登录平台
     * @param callback           业务回包callback
     */
    void loginWithThirdparty(
            ThirdpartyPlatform thirdpartyPlatform,
            AbstractThirdAuthCallback callback
    );

    /**
     * 传递第三方平台的accessToken，refreshToken等信息进行登录
     *
     * @param thirdpartyPlatform 第三方平台类型
     * @param openId             第三方平台的openId
     * @param accessToken        第三方平台的access token
     * @param refreshToken       第三方平台的refresh token
     * @param callback           回包
     */
    void loginWithThirdpartyToken(
            ThirdpartyPlatform thirdpartyPlatform,
            String openId,
            String accessToken,
            String refreshToken,
            ServiceTicketCallback callback
    );

    /**
     * 提交短信验证码登录
     *
     * @param thirdpartyPlatform 第三方平台类型
     * @param phoneNumber        手机号
     * @param registerAccount    是否注册新账号
     * @param extToken           扩展token
     * @param smsCode            短信验证码
     * @param callback           回包
     */
    void loginWithThirdpartyCode(
            ThirdpartyPlatform thirdpartyPlatform,
            String phoneNumber,
            String registerAccount,
            String extToken,
            String smsCode,
            AbstractSmsCodeCallback callback
    );

    /**
     * 发送短信验证码
     *
     * @param phoneNumber 手机号
     * @param callback    回包
     */
    void sendSmsCode(String phoneNumber, ServiceTicketCallback callback);

    /**
     * 校验短信验证码
     *
     * @param mobile   手机号
     * @param sms      短信验证码
     * @param callback 回包
     */
    void verifySmsCode(String mobile, String sms, AbstractSmsCodeCallback callback);

    /**
     * 账号密码登录
     *
     * @param account  账号
     * @param password 密码
     * @param callback 回包
     */
    void loginWithPassword(String account, String password,
                           AbstractInvalidCredentialsCallback callback);
}
